/*
 * Reads the JSON string stored under key data in the message's bundle and hands its save_path to
 * ApkInstall. Malformed JSON is logged, and nothing is installed.
 */
package com.lanveria.downloader.util;

import android.content.Context;
import android.os.Message;

import com.lanveria.app.common.Logger;
import com.lanveria.patchupdate.ApkInstall;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * installAPK：消息的 "data" 为 JSON，save_path 为 updateAPK 下载好的 apk 路径。
 */
public class ApkInstallHelper {
	private static final String TAG = "ApkInstallHelper";

	public static void installApk(Context context, Message msg) {
		String data = msg.getData().getString("data");
		try {
			// A missing save_path does not throw here, because optString substitutes a default.
			new ApkInstall().startInstall(new JSONObject(data).optString("save_path"));
		} catch (JSONException e) {
			Logger.e(TAG, "installApk bad param: " + data);
		}
	}
}
