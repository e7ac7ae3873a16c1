/*
 * Schedules two one-shot broadcasts for today from the match time range held in
 * MatchContentFragment, and cancels them again. setAlarm and cancelAlarm both refill the shared
 * static PendingIntent array first. The two intents share one action and differ only by request
 * code, so each alarm stays separate and can be cancelled on its own.
 */
package com.lanveria.bigtwopoker.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.activity.MatchContentFragment;

import java.util.Calendar;

public class AlarmUpdate {
	/**
	 * Index 0 is the start alarm and index 1 the end alarm; the array is refilled on every
	 * setAlarm or cancelAlarm call.
	 */
	public static PendingIntent[] updaIntent = new PendingIntent[2]; //活动开始和结束时触发的广播

	/**
	 * 读取时间，并且设置定时任务
	 */
	public static void setAlarm() {
		if (MatchContentFragment.MatchTimeRange == null || MatchContentFragment.MatchTimeRange.equals("")) { //活动时间范围为空则return
			return;
		}
		initPendingIntent(); //初始化pendingIntent

		//创建AlarmManager,并且赋值
		AlarmManager alarm = (AlarmManager) App.getInstance()
				.getSystemService(Context.ALARM_SERVICE);
		Calendar calendar = Calendar.getInstance();
		// The range is expected as "HH:mm-HH:mm", e.g. "10:00-22:30" gives alarms at 10:00:30 and
		// 22:30:30 today; any other shape throws inside the try, and then no alarm is set.
		String[] MatchTime = MatchContentFragment.MatchTimeRange.split("-"); //取得活动的开始和结束时间
		try {
			int MatchBTime_hour = Integer.valueOf(MatchTime[0].split(":")[0]);//取得活动开始时间
			int MatchBTime_minute = Integer.valueOf(MatchTime[0].split(":")[1]);
			int MatchETime_hour = Integer.valueOf(MatchTime[1].split(":")[0]);//取得活动结束时间
			int MatchETime_minute = Integer.valueOf(MatchTime[1].split(":")[1]);
			
			calendar.set(Calendar.HOUR_OF_DAY, MatchBTime_hour); //赋值活动开始时间
			calendar.set(Calendar.MINUTE, MatchBTime_minute);
			calendar.set(Calendar.SECOND, 30);
			if (calendar.getTimeInMillis() > System.currentTimeMillis()) { //如果活动开始时间已过则不再设置
				alarm.set(AlarmManager.RTC, calendar.getTimeInMillis(),
						updaIntent[0]); //活动开始后30秒触发
			}
			// Only hour, minute and second are reset, so the date stays today; an end time already
			// passed today, such as one after midnight, is skipped.
			calendar.set(Calendar.HOUR_OF_DAY, MatchETime_hour); //赋值活动结束时间
			calendar.set(Calendar.MINUTE, MatchETime_minute);
			calendar.set(Calendar.SECOND, 30);
			if (calendar.getTimeInMillis() > System.currentTimeMillis()) {
				alarm.set(AlarmManager.RTC, calendar.getTimeInMillis(),
						updaIntent[1]); //活动结束后30秒触发
			}
		} catch (Exception e) {
		}
	}
	
	private static void initPendingIntent(){
		 updaIntent[0] =  PendingIntent.getBroadcast(App.getInstance(), 0, new Intent("com.lanveria.update"), 0);
		 updaIntent[1] =  PendingIntent.getBroadcast(App.getInstance(), 1, new Intent("com.lanveria.update"), 0);
	}
	
	public static void cancelAlarm(){
		 // Recreating with the same request codes and intent yields PendingIntents matching the
		 // scheduled ones, which AlarmManager.cancel needs to find them.
		 initPendingIntent();
		 AlarmManager alarm = (AlarmManager)App.getInstance()
		 	.getSystemService(Context.ALARM_SERVICE);
		 alarm.cancel(updaIntent[0]); //取消活动开始时的定时任务
	 	 alarm.cancel(updaIntent[1]); //取消活动结束时的定时任务
	}
}
