/*
 * Reads system memory figures from a fresh ActivityManager.MemoryInfo on each call. They reach Lua
 * in one of two ways: getMemory answers an event, while the *ForLua methods write a dict entry.
 * infos packs all four fields into one JSON object.
 */
package com.lanveria.util;

import android.app.ActivityManager;
import android.content.Context;

import com.lanveria.app.core.HandlerManager;
import com.lanveria.enginecdd.Game;
import com.lanveria.made.AppActivity;

import java.util.TreeMap;

/**
 * 内存信息, in bytes. The *ForLua methods answer at once in the dict (dict and key: the method
 * name and name + "_result").
 */
public class MemoryUtil {

	private static ActivityManager.MemoryInfo info(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		return mi;
	}

	private static String infos(Context context) {
		ActivityManager.MemoryInfo mi = info(context);
		// A TreeMap sorts the keys, so the JSON keys always come out alphabetically: availMem,
		// lowMemory, threshold, totalMem.
		TreeMap<String, Object> map = new TreeMap<String, Object>();
		map.put("totalMem", mi.totalMem);
		map.put("availMem", mi.availMem);
		// lowMemory goes out as 1 or 0 rather than a JSON boolean, the same as
		// getIsLowMemoryForLua.
		map.put("lowMemory", mi.lowMemory ? 1 : 0);
		map.put("threshold", mi.threshold);
		return new JsonUtil(map).toString();
	}

	/** Answers the Lua event with {"availMem":..,"lowMemory":0|1,"threshold":..,"totalMem":..}. */
	public static void getMemory(String event) {
		// Uses Game.mActivity as its context, while the *ForLua methods take the caller's context.
		HandlerManager.getHandlerManager().luaCallEvent(event, infos(Game.mActivity));
	}

	private static void answer(String name, String value) {
		// E.g. getTotalMemoryForLua writes its value into dict getTotalMemoryForLua under key
		// getTotalMemoryForLua_result.
		AppActivity.dict_set_string(name, name + "_result", value);
	}

	public static void getTotalMemoryInfosForLua(Context context) {
		answer("getTotalMemoryInfosForLua", infos(context));
	}

	public static void getTotalMemoryForLua(Context context) {
		answer("getTotalMemoryForLua", String.valueOf(info(context).totalMem));
	}

	public static void getAvailMemoryForLua(Context context) {
		answer("getAvailMemoryForLua", String.valueOf(info(context).availMem));
	}

	public static void getIsLowMemoryForLua(Context context) {
		answer("getIsLowMemoryForLua", info(context).lowMemory ? "1" : "0");
	}

	public static void getMemoryThresholdForLua(Context context) {
		answer("getMemoryThresholdForLua", String.valueOf(info(context).threshold));
	}
}
