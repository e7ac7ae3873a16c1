package com.lanveria.util;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.lanveria.app.core.HandlerManager;
import com.lanveria.enginecdd.Game;

public class BatteryUtil {

	/**
	 * Answers the Lua event with the battery level in percent (0-100), read from the sticky
	 * battery broadcast; fails when the system has sent none.
	 */
	public static void getBatteryLevel(String event) {
		Intent battery = Game.mActivity.getApplicationContext().registerReceiver(null,
				new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		int level = battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
		if (level < 0 || scale <= 0) {
			HandlerManager.getHandlerManager().luaCallEventFail(event, null);
		} else {
			HandlerManager.getHandlerManager().luaCallEvent(event, String.valueOf(level * 100 / scale));
		}
	}
}
