/*
 * Posts and clears status-bar notifications that reopen the Game activity, and reports which kind
 * of notification opened the game. Each posted notification carries a FROM extra in its launch
 * intent: the bankrupt notification is tagged as an alarm and the payload notification as a push.
 * umengNotification later reads that extra back from the intent that started the activity. The
 * current ringer mode decides whether sound and vibration are attached. The bankrupt notification
 * always uses id 1, while payload notifications use a caller-chosen id, so both kinds share one id
 * space.
 */
package com.lanveria.alarm.notification;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RingtoneManager;

import com.lanveria.cdd.R;
import com.lanveria.enginecdd.Game;
import com.lanveria.entity.statistics.Umeng;

public class NotificationHelper {

	/**
	 * Posts under the fixed id 1, so each call replaces the previous bankrupt notification instead
	 * of adding another. Normal ringer mode gets the default notification sound plus vibration,
	 * vibrate mode gets vibration only, and silent mode gets neither.
	 */
	public static void notifyDefaultBankrupt(Context context,String tips,String title,String content) {
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.icon, tips, System.currentTimeMillis());
		// Assigning rather than OR-ing leaves FLAG_AUTO_CANCEL as the only flag, and it removes
		// the notification once the user taps it.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		RingtoneManager ringtoneManager = new RingtoneManager(context);
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		int ringerModel = audioManager.getRingerMode();
		if(ringerModel == AudioManager.RINGER_MODE_NORMAL){
			notification.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			// The vibration pattern alternates off and on times in milliseconds: start at once,
			// buzz for 500, pause for 100, then buzz for 400.
			notification.vibrate = new long[]{0,500,100,400};
		}else if(ringerModel == AudioManager.RINGER_MODE_VIBRATE){
			notification.vibrate = new long[]{0,500,100,400};
		}
		Intent intent = new Intent(context,Game.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// umengNotification reads this extra back to count the launch as an alarm-notification
		// open.
		intent.putExtra(Game.INTENT_EXTRA_KEY_FROM, Game.INTENT_FROM_ALARMNOTIFICATION);
		
		// Request code 1 with flags 0 means a matching PendingIntent that already exists is
		// returned as it is.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, intent, 0);
		notification.setLatestEventInfo(context, title, content, pendingIntent);
		
		mNotificationManager.notify(1, notification);
		
	}
	
	public static void cancelNotifyDefaultBankrupt(Context context) {
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(1);
	}
	/**
	 * Asks for both sound and vibration, but the ringer mode still decides which of them apply.
	 */
	public static void notifyDefaultGetuiPayload(Context context,String tips,String title,String content,int num) {	
		notifyDefaultGetuiPayload(context, tips, title, content,true,true, num);
	}
	/**
	 * Builds the same notification as the bankrupt one, except that ring and vibrate can drop
	 * either alert. For example, ring=false in normal mode still vibrates, and vibrate=false in
	 * vibrate mode gives a silent notification.
	 */
	public static void notifyDefaultGetuiPayload(Context context,String tips,String title,String content,boolean ring,boolean vibrate,int num) {
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.icon, tips, System.currentTimeMillis());
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		RingtoneManager ringtoneManager = new RingtoneManager(context);
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		int ringerModel = audioManager.getRingerMode();
		if(ringerModel == AudioManager.RINGER_MODE_NORMAL){
			if(ring){
				notification.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			}
			if(vibrate){
				notification.vibrate = new long[]{0,500,100,400};
			}
		}else if(ringerModel == AudioManager.RINGER_MODE_VIBRATE){
			if(vibrate){
				notification.vibrate = new long[]{0,500,100,400};
			}
		}
		Intent intent = new Intent(context,Game.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(Game.INTENT_EXTRA_KEY_FROM, Game.INTENT_FROM_PUSHNOTIFICATION);
		
		// num serves as both the PendingIntent request code and the notification id. Different
		// nums give separate entries, a repeated num replaces its entry, and num 1 collides with
		// the bankrupt notification.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, num, intent, 0);
		notification.setLatestEventInfo(context, title, content, pendingIntent);
		
		mNotificationManager.notify(num, notification);
	}
	public static void cancelNotifyDefaultGetuiPayload(Context context,int num) {
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(num);
		
	}
	
	public static void cancelAllNotify(Context context) {
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Clears every notification this app has posted, both the fixed-id one and all payload
		// ones.
		mNotificationManager.cancelAll();
	}
	/**
	 * Records the event at once while the game session is valid; otherwise it hands the event name
	 * to pushDelayTask.
	 */
	private static void umengOpenGameByPush() {
		if(Umeng.isGameSessionValid()){
			Umeng.eventId(Game.mActivity, "OpenGameByPush");
		}else{
			Umeng.pushDelayTask("OpenGameByPush");
		}
	}
	private static void umengOpenGameByAlarm() {
		if(Umeng.isGameSessionValid()){
			Umeng.eventId(Game.mActivity, "OpenGameByAlarmNotifi");
		}else{
			Umeng.pushDelayTask("OpenGameByAlarmNotifi");
		}
	}
	
	/**
	 * Call this with the intent that opened the activity. A missing FROM extra falls back to the
	 * launcher value, which records nothing. An intent without extras makes getExtras() return
	 * null, and the resulting exception is swallowed by the catch.
	 */
	public static void umengNotification(Activity activity,Intent intent) {
		try
		{
			if(intent!=null){
				int from = intent.getExtras().getInt(Game.INTENT_EXTRA_KEY_FROM, Game.INTENT_FROM_LAUNCHER);
				switch (from) 
				{
				case Game.INTENT_FROM_PUSHNOTIFICATION://推送通知栏点击
					umengOpenGameByPush();
					break;
				case Game.INTENT_FROM_ALARMNOTIFICATION://闹钟通知栏点击
					umengOpenGameByAlarm();
					break;

				default:
					break;
				}
			}	
		} 
		catch(Exception e){}
	}
}
