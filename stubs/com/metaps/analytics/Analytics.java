/*
 * Stand-in for the Metaps analytics class com.metaps.analytics.Analytics (an outside service,
 * not rebuilt). Only the members the project calls. Nothing is sent: start and stop write one
 * log line each when logging is on.
 */
package com.metaps.analytics;

import android.content.Context;
import android.util.Log;

public class Analytics {
	private static boolean sLogEnabled;

	public static void setLogEnabled(boolean enabled) {
		sLogEnabled = enabled;
	}

	public static void start(Context context) {
		if (sLogEnabled) {
			Log.i("Analytics", "start");
		}
	}

	public static void stop(Context context) {
		if (sLogEnabled) {
			Log.i("Analytics", "stop");
		}
	}
}
