/*
 * Reads the channel id and key once, when the class first loads, from the application's manifest
 * meta-data.
 */
package com.lanveria.bigtwopoker.net;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.Log;

/**
 * 渠道的 APPID 和 APPKEY，取自 manifest 的 meta-data CHANNEL，格式 "appid-appkey"
 */
public class ReportManager {
	public static String APPID = "";
	public static String APPKEY = "";

	static {
		try {
			App app = App.getInstance();
			ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
			Bundle b = info.metaData;
			String channel = b == null ? null : b.getString("CHANNEL");
			// 渠道值含有APPKEY，不写入日志
			if (channel != null) {
				// A value that does not split into exactly two parts, such as one with two dashes,
				// leaves both fields empty.
				String[] strs = channel.split("-");
				if (strs.length == 2) {
					APPID = strs[0].trim();
					APPKEY = strs[1].trim();
				}
			}
		} catch (Exception e) {
			// Any failure is logged and leaves the empty defaults in place.
			Log.e("ReportManager", e);
		}
	}
}
