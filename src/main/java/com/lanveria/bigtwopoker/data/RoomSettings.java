/*
 * Mirrors the room's sound, vibration, tip and expression preferences in static fields. load reads
 * them from the room-settings preferences with defaults, and save writes them back under the same
 * keys.
 */
package com.lanveria.bigtwopoker.data;

import android.content.SharedPreferences;

import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.util.Prefs;
import com.lanveria.bigtwopoker.util.TimeCaculator;

public class RoomSettings {
	public static int yx;
	public static int yy;
	public static boolean isTalkCard;
	public static boolean newTip;
	public static boolean express;
	public static boolean silence;
	public static boolean vibrate;

	/**
	 * Must run before the fields are read, because until then they hold Java defaults (0 and
	 * false) rather than preference defaults such as 50 and true.
	 */
	public static void load() {
		TimeCaculator calc = new TimeCaculator();
		calc.start();
		SharedPreferences sp = Prefs.getRoomSettings();
		yx = sp.getInt("yx", 50);
		yy = sp.getInt("yy", 50);
		newTip = sp.getBoolean("newTip", true);
		express = sp.getBoolean("express", true);
		silence = sp.getBoolean("silence", false);
		vibrate = sp.getBoolean("vibrate", true);
		isTalkCard = sp.getBoolean("istalkcard", true);
		Log.d(RoomSettings.class, "加载房间设置完成");
		calc.stop();
		calc.print("roomSettings.load");
	}

	public static void save() {
		SharedPreferences sp = Prefs.getRoomSettings();
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("yx", yx);
		editor.putInt("yy", yy);
		editor.putBoolean("newTip", newTip);
		editor.putBoolean("silence", silence);
		editor.putBoolean("vibrate", vibrate);
		editor.putBoolean("express", express);
		editor.putBoolean("istalkcard", isTalkCard);
		// commit writes synchronously and returns whether the write succeeded, and that result is
		// logged.
		boolean f = editor.commit();
		Log.d(RoomSettings.class, "保存房间设置完成：" + f);
	}
}
