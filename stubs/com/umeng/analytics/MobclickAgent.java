/*
 * Stand-in for the Umeng analytics SDK class com.umeng.analytics.MobclickAgent (an outside
 * service, not rebuilt). Only the members the project calls. Nothing is sent anywhere: each call
 * writes one log line (tag "MobclickAgent") and returns.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
	private static final String TAG = "MobclickAgent";

	public static void onEvent(Context context, String eventId) {
		Log.i(TAG, "event " + eventId);
	}

	public static void onEvent(Context context, String eventId, String label) {
		Log.i(TAG, "event " + eventId + " " + label);
	}

	public static void onEvent(Context context, String eventId, int count) {
		Log.i(TAG, "event " + eventId + " x" + count);
	}

	public static void onEvent(Context context, String eventId, Map<String, String> values) {
		Log.i(TAG, "event " + eventId + " " + values);
	}

	public static void onError(Context context, String error) {
		Log.i(TAG, "error " + error);
	}

	public static void onResume(Context context) {
		Log.i(TAG, "resume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.i(TAG, "pause " + context.getClass().getSimpleName());
	}
}
