/*
 * Wraps android.util.Log: d and i print only while DEBUG is true, e always prints, and a null
 * message prints as "null".
 */
package com.lanveria.app.common;

import android.util.Log;

/**
 * 日志
 */
public class Logger {

	public static boolean DEBUG = true;

	public static void d(String tag, String msg) {
		if (DEBUG) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void i(String tag, String msg) {
		if (DEBUG) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
