/*
 * Stand-in for the AppsFlyer install-tracking SDK class com.appsflyer.AppsFlyerLib (an outside
 * service, not rebuilt). Only the members the project calls. Nothing is sent: the key is kept and
 * each tracking call writes one log line.
 */
package com.appsflyer;

import android.content.Context;
import android.util.Log;

public class AppsFlyerLib {
	private static final String TAG = "AppsFlyerLib";
	private static String sKey;

	public static void setAppsFlyerKey(String key) {
		sKey = key;
	}

	public static void sendTracking(Context context) {
		Log.i(TAG, "tracking " + context.getPackageName() + " key " + sKey);
	}
}
