/*
 * Runs in the background: it reads the one JSON argument, copies the optional param object into a
 * form-field map, and posts the file as the multipart field "file" with its own file name.
 * onPostExecute then hands the response string, or null on any exception, to the Lua thread.
 */
package com.lanveria.entity.statistics;

import android.os.AsyncTask;

import com.lanveria.app.common.Logger;
import com.lanveria.app.core.HandlerManager;
import com.lanveria.app.image.UploadFeedbackImage;
import com.lanveria.made.AppActivity;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * 上传崩溃转储文件。参数 JSON：url（上传地址）、path（文件路径）、param（其余表单字段，可缺省）。
 * 服务端回复回调 Lua 事件 uploadDumpFile，失败时 CallResult 为 1；上传成功后删除本地文件。
 */
public class UploadDumpFile extends AsyncTask<String, Void, String> {
	private static final String TAG = "UploadDumpFile";

	@Override
	protected String doInBackground(String... data) {
		try {
			// Only data[0] is read; any further arguments to execute are ignored.
			JSONObject json = new JSONObject(data[0]);
			HashMap<String, String> params = new HashMap<String, String>();
			JSONObject param = json.optJSONObject("param");
			if (param != null) {
				Iterator<?> keys = param.keys();
				while (keys.hasNext()) {
					String key = keys.next().toString();
					// Every param value is sent as a string form field under its own key.
					params.put(key, param.getString(key));
				}
			}
			File file = new File(json.getString("path"));
			String result = UploadFeedbackImage.post(json.getString("url"), params, "file", file,
					file.getName(), "application/octet-stream");
			// Reached only when post returns without throwing, so any exception keeps the file on
			// disk.
			file.delete();
			return result;
		} catch (Exception e) {
			Logger.e(TAG, "upload failed: " + e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(final String result) {
		// onPostExecute runs on the main thread, so the result is posted again to reach the Lua
		// thread.
		AppActivity.mActivity.runOnLuaThread(new Runnable() {
			@Override
			public void run() {
				HandlerManager.getHandlerManager().luaCallEvent("uploadDumpFile", result);
			}
		});
	}
}
