/*
 * Parses Lua's JSON on the caller's thread, downloads through FileDownload.download on a new
 * thread, and answers the constructor's event on the Lua thread. The plain form answers with the
 * bare name or null; the Id form answers with a JSON object so Lua can match several downloads
 * running at once.
 */
package com.lanveria.app.image;

import com.lanveria.app.common.Logger;
import com.lanveria.app.core.HandlerManager;
import com.lanveria.app.file.FileDownload;
import com.lanveria.made.AppActivity;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载图片。参数 JSON：Url（地址）、Name（文件名）、Path（目录，空时用 getImagePath()）；
 * 带 Id 的异步方式另有 Id。完成后在 Lua 线程回调构造时给的事件。
 */
public class DownLoadImage {
	private static final String TAG = "DownLoadImage";
	protected String callLuaEvent;

	public DownLoadImage(String callLuaEvent) {
		this.callLuaEvent = callLuaEvent;
	}

	/** 成功时结果为文件名，失败时 CallResult 为 1 */
	public void doDownLoadPic(String data) {
		try {
			JSONObject json = new JSONObject(data);
			final String name = json.optString("Name");
			final File file = imageFile(json);
			final String url = json.optString("Url");
			new Thread() {
				@Override
				public void run() {
					// A timeout of 0 waits without limit.
					boolean ok = FileDownload.download(url, file, 0);
					callLua(ok ? name : null);
				}
			}.start();
		} catch (JSONException e) {
			Logger.e(TAG, "doDownLoadPic bad param: " + data);
			callLua(null);
		}
	}

	/**
	 * 同时下载多张时用：结果总是 JSON {"Id","Name","result"}，result 1 成功 0 失败，Lua 按 Id 对应。
	 */
	public void doDownLoadPicWithId(String data) {
		try {
			final JSONObject json = new JSONObject(data);
			final File file = imageFile(json);
			final String url = json.optString("Url");
			new Thread() {
				@Override
				public void run() {
					boolean ok = FileDownload.download(url, file, 0);
					JSONObject result = new JSONObject();
					try {
						// opt keeps the Id's JSON type, so a numeric Id stays numeric in the
						// answer.
						result.put("Id", json.opt("Id"));
						result.put("Name", json.optString("Name"));
						result.put("result", ok ? 1 : 0);
					} catch (JSONException e) {
					}
					callLua(result.toString());
				}
			}.start();
		} catch (JSONException e) {
			Logger.e(TAG, "doDownLoadPicWithId bad param: " + data);
			// Unlike the threaded path, a parse error answers null rather than a JSON object.
			callLua(null);
		}
	}

	private File imageFile(JSONObject json) {
		// isNull is true for a missing key and for JSON null; those and "" fall back to
		// getImagePath(), so {"Name":"a.png"} saves to getImagePath()/a.png.
		String path = json.isNull("Path") ? "" : json.optString("Path");
		if (path.equals("")) {
			path = AppActivity.mActivity.getImagePath();
		}
		return new File(path, json.optString("Name"));
	}

	protected void callLua(final String result) {
		AppActivity.mActivity.runOnLuaThread(new Runnable() {
			@Override
			public void run() {
				HandlerManager.getHandlerManager().luaCallEvent(callLuaEvent, result);
			}
		});
	}
}
