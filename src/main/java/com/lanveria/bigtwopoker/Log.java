/*
 * Wraps android.util.Log: d, i and v print only while DEBUG is true, e always prints. Tags are
 * taken from strings, classes or objects, and a throwable message becomes its full stack trace.
 */
package com.lanveria.bigtwopoker;

/**
 * 日志: tag 可以是字符串、类或对象, 消息可以是任意对象或异常
 */
public final class Log {

	public static boolean DEBUG = true;

	private static final String TAG = "BigTwo";

	private Log() {
	}

	/**
	 * null gives "BigTwo", "Room" stays "Room", and both HallActivity.class and a HallActivity
	 * instance give "HallActivity".
	 */
	private static String tag(Object tag) {
		if (tag == null) {
			return TAG;
		}
		if (tag instanceof String) {
			return (String) tag;
		}
		if (tag instanceof Class) {
			return ((Class<?>) tag).getSimpleName();
		}
		return tag.getClass().getSimpleName();
	}

	private static String msg(Object msg) {
		if (msg instanceof Throwable) {
			return android.util.Log.getStackTraceString((Throwable) msg);
		}
		return String.valueOf(msg);
	}

	public static void d(Object tag, Object msg) {
		if (DEBUG) {
			android.util.Log.d(tag(tag), msg(msg));
		}
	}

	public static void d(Object msg) {
		d(TAG, msg);
	}

	public static void d(String tag, Object[] msgs) {
		// Prints the array as [a, b, c], or "null" for a null array.
		d(tag, java.util.Arrays.toString(msgs));
	}

	public static void i(Object tag, Object msg) {
		if (DEBUG) {
			android.util.Log.i(tag(tag), msg(msg));
		}
	}

	public static void i(Object msg) {
		i(TAG, msg);
	}

	public static void v(Object tag, Object msg) {
		if (DEBUG) {
			android.util.Log.v(tag(tag), msg(msg));
		}
	}

	public static void e(Object tag, Object msg) {
		android.util.Log.e(tag(tag), msg(msg));
	}

	public static void e(Object tag, Throwable e) {
		android.util.Log.e(tag(tag), msg(e));
	}
}
