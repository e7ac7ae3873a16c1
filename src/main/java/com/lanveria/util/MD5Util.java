package com.lanveria.util;

import com.lanveria.app.core.HandlerManager;
import com.lanveria.made.AppActivity;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONObject;

public class MD5Util {

	public static final String kVerifyMD5 = "VerifyMD5";

	/**
	 * Lua's VerifyMD5_parm: {"filePath":..., "md5":...}. The file's MD5 is computed on a worker
	 * thread; Lua's VerifyMD5 gets "1" when it matches (case ignored), "0" when not, and fails when
	 * the parameters or the file can't be read.
	 */
	public static void startVerify() {
		final String filePath;
		final String md5;
		try {
			JSONObject json = new JSONObject(HandlerManager.getHandlerManager().getParam(kVerifyMD5));
			filePath = json.getString("filePath");
			md5 = json.getString("md5");
		} catch (Exception e) {
			answer(null);
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					answer(md5.equalsIgnoreCase(fileMD5(filePath)) ? "1" : "0");
				} catch (IOException e) {
					e.printStackTrace();
					answer(null);
				}
			}
		}, "VerifyMD5").start();
	}

	private static void answer(final String result) {
		AppActivity.mActivity.runOnLuaThread(new Runnable() {
			@Override
			public void run() {
				// a null result answers CallResult 1
				HandlerManager.getHandlerManager().luaCallEvent(kVerifyMD5, result);
			}
		});
	}

	/** The file's MD5 in lower-case hex. */
	public static String fileMD5(String path) throws IOException {
		MessageDigest md;
		try {
			md = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
		InputStream in = new FileInputStream(path);
		try {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				md.update(buf, 0, n);
			}
		} finally {
			in.close();
		}
		StringBuilder sb = new StringBuilder();
		for (byte b : md.digest()) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
