/*
 * Schedules a one-shot wake-up alarm whose broadcast reaches the nested receiver, which turns the
 * three string extras into the bankrupt-allowance notification. Setting and cancelling both build
 * an intent with the same receiver class and action and pass it through getPendingIntent, so the
 * cancel matches the alarm that was set.
 */
package com.lanveria.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanveria.alarm.notification.NotificationHelper;

/**
 * 破产补助闹钟: when the alarm goes off, the notification bar tells the player the allowance is
 * ready (NotificationHelper.notifyDefaultBankrupt).
 */
public class AlarmHelper {

	/**
	 * Both set and cancel put this action on the intent; changing it in only one of them would
	 * stop the cancel from matching.
	 */
	public static final String ACTION_BANKRUPT_ALLOWANCE = "com.lanveria.cdd.action.bankrupt_allowance";

	/** Sets (or replaces) the alarm delayMillis from now. */
	public static void setBankruptAllowanceAlarm(Context context, String tips, String title,
			String content, long delayMillis) {
		Intent intent = new Intent(context, BankruptAllowanceReceiver.class);
		intent.setAction(ACTION_BANKRUPT_ALLOWANCE);
		intent.putExtra("tips", tips);
		intent.putExtra("title", title);
		intent.putExtra("content", content);
		AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP counts wall-clock time, so a delay of 60000 fires one minute after this call
		// and wakes a sleeping device.
		mgr.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delayMillis,
				getPendingIntent(context, intent));
	}

	/** Cancels the alarm and its notification. */
	public static void cancelBankruptAllowanceAlarm(Context context) {
		Intent intent = new Intent(context, BankruptAllowanceReceiver.class);
		intent.setAction(ACTION_BANKRUPT_ALLOWANCE);
		AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		mgr.cancel(getPendingIntent(context, intent));
		NotificationHelper.cancelNotifyDefaultBankrupt(context);
	}

	private static PendingIntent getPendingIntent(Context context, Intent intent) {
		// Request code 0 with FLAG_UPDATE_CURRENT gives one shared PendingIntent, so a second set
		// replaces the pending alarm and its extras instead of adding another.
		return PendingIntent.getBroadcast(context.getApplicationContext(), 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
	}

	public static class BankruptAllowanceReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Missing extras arrive as null strings.
			NotificationHelper.notifyDefaultBankrupt(context, intent.getStringExtra("tips"),
					intent.getStringExtra("title"), intent.getStringExtra("content"));
		}
	}
}
