/*
 * Downloads a URL to a file on a background thread and reports the saved path, or null on failure,
 * to a Lua event on the Lua thread. The static download is also called directly by FileUnZip and
 * DownLoadImage, and FileUnZip shares callLua.
 */
package com.lanveria.app.file;

import com.lanveria.app.common.Logger;
import com.lanveria.app.core.HandlerManager;
import com.lanveria.made.AppActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载文件到指定路径，完成后回调 Lua：成功时结果为保存路径，失败时 CallResult 为 1。
 */
public class FileDownload {
	private static final String TAG = "FileDownload";

	/**
	 * data 为 Lua 传来的 JSON：httpUrl（下载地址）、savePath（保存路径）、timeout（毫秒，缺省为 0 即不限）。
	 */
	public void doDownload(String data, String callLuaEvent) {
		try {
			JSONObject json = new JSONObject(data);
			// Missing keys fall back to optString's empty string and optInt's 0.
			onDoDownload(json.optString("httpUrl"), json.optString("savePath"),
					json.optInt("timeout"), callLuaEvent);
		} catch (JSONException e) {
			Logger.e(TAG, "doDownload bad param: " + data);
			// Bad JSON still answers the event with null, so Lua is not left waiting.
			callLua(callLuaEvent, null);
		}
	}

	/** 在后台线程下载；callLuaEvent 为 null 时不回调 Lua */
	public void onDoDownload(final String httpUrl, final String savePath, final int timeout,
			final String callLuaEvent) {
		new Thread() {
			@Override
			public void run() {
				// Network and file work block, hence the separate thread.
				boolean ok = download(httpUrl, new File(savePath), timeout);
				callLua(callLuaEvent, ok ? savePath : null);
			}
		}.start();
	}

	/**
	 * 先写到 .tmp 文件，下载完整后再改名，所以中断的下载不会留下半个文件。
	 */
	public static boolean download(String httpUrl, File file, int timeout) {
		File tmp = new File(file.getPath() + ".tmp");
		HttpURLConnection conn = null;
		try {
			// A bare file name has no parent directory to create.
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			conn = (HttpURLConnection) new URL(httpUrl).openConnection();
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			// Any status other than 200 fails before the temporary file is even opened.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Logger.e(TAG, "download " + httpUrl + " http " + conn.getResponseCode());
				return false;
			}
			InputStream in = conn.getInputStream();
			try {
				OutputStream out = new FileOutputStream(tmp);
				try {
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
			// The old file is removed first so the rename can take its place; the rename's own
			// result decides success.
			file.delete();
			return tmp.renameTo(file);
		} catch (Exception e) {
			Logger.e(TAG, "download " + httpUrl + " failed: " + e);
			// Removes any partial download; nothing happens if it was never created.
			tmp.delete();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** 在 Lua 线程回调；result 为 null 表示失败 */
	static void callLua(final String event, final String result) {
		// A null event means the caller wants no answer.
		if (event == null) {
			return;
		}
		AppActivity.mActivity.runOnLuaThread(new Runnable() {
			@Override
			public void run() {
				HandlerManager.getHandlerManager().luaCallEvent(event, result);
			}
		});
	}
}
