/*
 * Builds a multipart/form-data POST by hand: one part per form field, then the file part, then the
 * closing boundary, and reads the reply as UTF-8 text. uploadPhoto runs this on a new thread and
 * sends the reply, or null after an IOException, to the Lua event on the Lua thread.
 */
package com.lanveria.app.image;

import android.app.Activity;

import com.lanveria.app.common.Logger;
import com.lanveria.app.core.HandlerManager;
import com.lanveria.made.AppActivity;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 以 multipart/form-data 上传一个文件和若干表单字段，服务端的回复原样回调给 Lua。
 */
public class UploadFeedbackImage {
	private static final String TAG = "UploadFeedbackImage";
	/**
	 * Marks the part edges in the body and is named in the Content-Type header, so both must use
	 * this same string.
	 */
	private static final String BOUNDARY = "----LanveriaFormBoundary7MA4YWxk";

	/**
	 * 文件放在表单字段 "file"，文件名 imageName，类型 fileType（空时为 application/octet-stream）。
	 * 成功时结果为回复文本，失败时 CallResult 为 1。
	 */
	public static void uploadPhoto(Activity activity, final String callLuaEvent, final String url,
			final String filepath, final String imageName, final String fileType,
			final Map<String, String> params) {
		new Thread() {
			@Override
			public void run() {
				String result = null;
				try {
					// The file always goes under the form field name "file".
					result = post(url, params, "file", new File(filepath), imageName, fileType);
				} catch (IOException e) {
					Logger.e(TAG, "upload " + filepath + " to " + url + " failed: " + e);
				}
				final String callResult = result;
				AppActivity.mActivity.runOnLuaThread(new Runnable() {
					@Override
					public void run() {
						HandlerManager.getHandlerManager().luaCallEvent(callLuaEvent, callResult);
					}
				});
			}
		}.start();
	}

	/** 返回回复文本；HTTP 状态不是 200 时抛 IOException */
	public static String post(String url, Map<String, String> params, String fileField,
			File file, String fileName, String fileType) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			if (params != null) {
				for (Map.Entry<String, String> e : params.entrySet()) {
					// Each field becomes --BOUNDARY, CRLF, Content-Disposition: form-data;
					// name="key", a blank line, the value and CRLF.
					out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\""
							+ e.getKey() + "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
				}
			}
			// A null or empty fileType falls back to the generic binary type.
			String type = fileType == null || fileType.equals("") ? "application/octet-stream" : fileType;
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + fileField
					+ "\"; filename=\"" + fileName + "\"\r\nContent-Type: " + type + "\r\n\r\n")
					.getBytes("UTF-8"));
			InputStream in = new FileInputStream(file);
			byte[] buf = new byte[8192];
			int n;
			try {
				// Copies the file in 8 KB chunks right after the file part's headers.
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				in.close();
			}
			// The leading CRLF ends the file data; the trailing "--" marks the final boundary.
			out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			// Closing finishes the request body before the status is read.
			out.close();
			// Any status other than 200 becomes an IOException, which uploadPhoto turns into a
			// null answer.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("http " + conn.getResponseCode());
			}
			InputStream rin = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			// buf is reused for the reply once the file copy is done.
			while ((n = rin.read(buf)) != -1) {
				body.write(buf, 0, n);
			}
			rin.close();
			return body.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
