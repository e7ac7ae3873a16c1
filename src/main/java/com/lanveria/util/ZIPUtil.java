package com.lanveria.util;

import com.lanveria.app.core.HandlerManager;
import com.lanveria.made.AppActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;

public class ZIPUtil {

	public static final String kUnZipFileForLua = "unZipFileForLua";

	/**
	 * data: {"zipFile":path of the zip, "targetDir":folder to unzip into}. Unzips on a worker
	 * thread, then answers Lua's unZipFileForLua with the folder, or as failed.
	 */
	public static void unZipFileForLua(String data) {
		final String zipFile;
		final String targetDir;
		try {
			JSONObject json = new JSONObject(data);
			zipFile = json.getString("zipFile");
			targetDir = json.getString("targetDir");
		} catch (Exception e) {
			answer(null);
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					unZip(zipFile, targetDir);
					answer(targetDir);
				} catch (IOException e) {
					e.printStackTrace();
					answer(null);
				}
			}
		}, "unZipFile").start();
	}

	private static void answer(final String result) {
		AppActivity.mActivity.runOnLuaThread(new Runnable() {
			@Override
			public void run() {
				// a null result answers CallResult 1
				HandlerManager.getHandlerManager().luaCallEvent(kUnZipFileForLua, result);
			}
		});
	}

	/**
	 * Unzips every entry of zipFile under targetDir; entries that would land outside it are refused,
	 * and a file with no entry (no zip) fails.
	 */
	public static void unZip(String zipFile, String targetDir) throws IOException {
		File root = new File(targetDir).getCanonicalFile();
		root.mkdirs();
		ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile));
		try {
			byte[] buf = new byte[8192];
			ZipEntry entry;
			int entries = 0;
			while ((entry = in.getNextEntry()) != null) {
				entries++;
				File f = new File(root, entry.getName()).getCanonicalFile();
				if (!f.getPath().startsWith(root.getPath() + File.separator)) {
					throw new IOException("entry outside the folder: " + entry.getName());
				}
				if (entry.isDirectory()) {
					f.mkdirs();
					continue;
				}
				f.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(f);
				try {
					int n;
					while ((n = in.read(buf)) > 0) {
						out.write(buf, 0, n);
					}
				} finally {
					out.close();
				}
			}
			if (entries == 0) {
				throw new IOException("no zip entry in " + zipFile);
			}
		} finally {
			in.close();
		}
	}
}
