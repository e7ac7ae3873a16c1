/*
 * Schedules daily repeating wake-up alarms that broadcast to PushMessageReceiver. init sets one at
 * the next 12:00 and one at the next 20:00, each found by nextTime. alarm can also be called with
 * any start time and action.
 */
package com.lanveria.bigtwopoker.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.lanveria.bigtwopoker.App;

import java.util.Calendar;

/**
 * 推送消息的闹钟: 每天中午和晚上各拉一次 (ACTION_AM/ACTION_PM), 服务器指定的下次时间用 ACTION_SERVER.
 * 每个 action 一个 PendingIntent, 重设同一 action 会替换原来的.
 */
public class PushMessageAlarm {

	private static final int AM_HOUR = 12;
	private static final int PM_HOUR = 20;

	public static void init() {
		alarm(nextTime(AM_HOUR), PushMessageReceiver.ACTION_AM);
		alarm(nextTime(PM_HOUR), PushMessageReceiver.ACTION_PM);
	}

	/** 下一个 hour 点整的时间 */
	private static long nextTime(int hour) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		// A time that has passed today, or is exactly now, moves to tomorrow; at 13:05 the 12:00
		// alarm first fires at 12:00 the next day.
		if (c.getTimeInMillis() <= System.currentTimeMillis()) {
			c.add(Calendar.DATE, 1);
		}
		return c.getTimeInMillis();
	}

	public static void alarm(long date, String action) {
		AlarmManager mgr = (AlarmManager) App.getInstance().getApplicationContext()
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(App.getInstance().getApplicationContext(), PushMessageReceiver.class);
		intent.setAction(action);
		PendingIntent pi = PendingIntent.getBroadcast(App.getInstance().getApplicationContext(), 0, intent,
				PendingIntent.FLAG_IMMUTABLE);
		// Wall-clock time that wakes the device, repeating every day from date.
		mgr.setRepeating(AlarmManager.RTC_WAKEUP, date, AlarmManager.INTERVAL_DAY, pi);
	}
}
