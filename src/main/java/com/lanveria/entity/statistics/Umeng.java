/*
 * Wraps MobclickAgent calls behind static methods. A focus/pause flag marks whether the game
 * session is live, and a synchronized queue holds event ids to send later. Window focus sets the
 * flag and flushes the queue. onPause clears the flag, so events pushed afterward wait for the
 * next focus.
 */
package com.lanveria.entity.statistics;

import android.content.Context;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 友盟统计。游戏窗口获得焦点后会话才算有效；之前的事件（如从通知打开游戏）先存起来，
 * 会话有效或进程退出前再发出。
 */
public class Umeng {
	private static final String TAG = "Umeng";
	/**
	 * Set by init from the application context; runDelayTasks uses it, so init must run before any
	 * flush.
	 */
	private static Context context;
	private static boolean gameSessionValid = false;
	private static List<String> delayTasks = new ArrayList<String>();

	public static void init(Context ctx) {
		context = ctx.getApplicationContext();
	}

	public static void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) {
			// The flag is set before flushing, so a caller checking isGameSessionValid from now on
			// sends directly instead of queueing.
			gameSessionValid = true;
			runDelayTasks();
		}
	}

	public static boolean isGameSessionValid() {
		return gameSessionValid;
	}

	/**
	 * Shares the class lock with runDelayTasks, so an id pushed during a flush is neither lost nor
	 * sent twice.
	 */
	public static synchronized void pushDelayTask(String eventId) {
		delayTasks.add(eventId);
	}

	public static synchronized void runDelayTasks() {
		for (String eventId : delayTasks) {
			MobclickAgent.onEvent(context, eventId);
		}
		delayTasks.clear();
	}

	public static void eventId(Context ctx, String eventId) {
		MobclickAgent.onEvent(ctx, eventId);
	}

	/** Lua 传来的 JSON：eventId，可选 label */
	public static void event(Context ctx, String json) {
		try {
			JSONObject obj = new JSONObject(json);
			String eventId = obj.getString("eventId");
			// An empty label still uses the labelled overload; only a missing label key uses the
			// plain one.
			if (obj.has("label")) {
				MobclickAgent.onEvent(ctx, eventId, obj.optString("label"));
			} else {
				MobclickAgent.onEvent(ctx, eventId);
			}
		} catch (JSONException e) {
			// Malformed JSON or a missing eventId sends nothing and only logs the input.
			Log.e(TAG, "event bad param: " + json);
		}
	}

	public static void error(Context ctx, String error) {
		MobclickAgent.onError(ctx, error);
	}

	public static void exception(Context ctx, String msg, Exception e) {
		MobclickAgent.onError(ctx, msg + "\n" + Log.getStackTraceString(e));
	}

	public static void onResume(Context ctx) {
		MobclickAgent.onResume(ctx);
	}

	public static void onPause(Context ctx) {
		gameSessionValid = false;
		MobclickAgent.onPause(ctx);
	}
}
