/*
 * Schedules a wake-up broadcast to DailyNoticeReceiver at a random time of day, repeating daily.
 * init first cancels any earlier alarm, then picks a time addDay days ahead and passes it to
 * alarm. cancelAll can match the alarm set by alarm only because getPendingIntent builds the same
 * intent for the ACTION_NOTICE action.
 */
package com.lanveria.bigtwopoker.dialog.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.lanveria.bigtwopoker.App;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Random;

public class DailyNoticeAlarm {
	public static final String TAG = "DailyNoticeAlarm";
	
	public static void init(int addDay) {
		// cancel
		cancelAll();

		final Calendar calendar = Calendar.getInstance();
		final Random random = new Random(System.currentTimeMillis());
		// The hour falls in 8..21, and the minute and second offset in 0..59; e.g. a draw of 30
		// gives hour 8 + 30 % 14 = 10.
		final int h = 8 + Math.abs(random.nextInt()) % 14;
		final int m = Math.abs(random.nextInt()) % 60;	
		final int s = Math.abs(random.nextInt()) % 60;
		final int day = calendar.get(Calendar.DATE);
		// Calendar rolls past month ends, e.g. day 31 plus 1 becomes the 1st of the next month.
		calendar.set(Calendar.DATE, day+addDay);
		calendar.set(Calendar.HOUR_OF_DAY, h);
		calendar.set(Calendar.MINUTE, m);
		// Seconds are added to the current second rather than set, so 50 + 20 moves the time into
		// the next minute.
		calendar.add(Calendar.SECOND, s);
		
		alarm(calendar.getTimeInMillis(), DailyNoticeReceiver.ACTION_NOTICE);
		
		new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss");
	}

	public static void alarm(long date,String action) {
		// create manager
		final AlarmManager mgr = (AlarmManager) App.getInstance()
				.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
		PendingIntent pi = getPendingIntent(action);
		// setting
		mgr.setRepeating(AlarmManager.RTC_WAKEUP, date,
				AlarmManager.INTERVAL_DAY, pi);
	}

	public static void cancelAll() {
		AlarmManager mgr = (AlarmManager) App.getInstance()
				.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
		mgr.cancel(getPendingIntent(DailyNoticeReceiver.ACTION_NOTICE));
	}

	private static PendingIntent getPendingIntent(String action) {
		Intent alarmIntent = new Intent(App.getInstance()
				.getApplicationContext(), DailyNoticeReceiver.class);
		alarmIntent.setAction(action);
		// Request code 0 and flags 0 return the same PendingIntent for equal intents, which is
		// what lets cancel find the alarm.
		PendingIntent pi = PendingIntent
				.getBroadcast(App.getInstance().getApplicationContext(), 0,
						alarmIntent, 0);
		return pi;
	}
}
