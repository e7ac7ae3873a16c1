/*
 * Handles the daily alarm broadcast: it decides from saved preferences whether to post a reminder
 * notification, and then always reschedules through DailyNoticeAlarm.init(1). The preference store
 * "dailay_notice" holds the on/off flag and two timestamps. Tapping the notification opens
 * LoginActivity as a launcher start.
 */
package com.lanveria.bigtwopoker.dialog.alarm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.NotificationCompat;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.activity.LoginActivity;
import com.lanveria.cdd.R;

public class DailyNoticeReceiver extends BroadcastReceiver {
	
	public static final String ACTION_NOTICE = "com.lanveria.cdd.action.daily_notice";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Broadcasts with any other action are ignored and cause no rescheduling.
		if(intent.getAction().equals(ACTION_NOTICE)) {
			if (isShowNotification()) {
				showNotification(
						getResStr(R.string.notice_title),
						getResStr(R.string.notice_content),
						getResStr(R.string.notice_tips));
			}
			// next day
			DailyNoticeAlarm.init(1);
		}
	}

	private String getResStr(int resid) {
		return App.getInstance().getString(resid);
	}
	
	/**
	 * Shows the notice only if is_notice is true and more than one whole day (UTC, counted as ms /
	 * 86400000) has passed since the later of set_time and receve. E.g. a reference on day 19000
	 * gives no notice on day 19001 and a notice on day 19002. With missing keys, the defaults
	 * false and 0 give no notice.
	 */
	private boolean isShowNotification() {
		boolean isShow = false;
		
		SharedPreferences sp = App.getInstance().getSharedPreferences("dailay_notice", 
				Context.MODE_PRIVATE);
		
		long receveTime = sp.getLong("receve", 0);
		boolean isNotice = sp.getBoolean("is_notice",false);
		long setTime = sp.getLong("set_time", 0);
		
		long days = -1;
		if (isNotice) {
			if (setTime > receveTime) {
				days = System.currentTimeMillis()/86400000L;
				receveTime = setTime/86400000L;
				if (days - receveTime > 1) {
					isShow = true;
				}
			} else {
				days = System.currentTimeMillis()/86400000L;
				receveTime = receveTime/86400000L;
				if (days - receveTime > 1) {
					isShow = true;
				}
			}
		}
		
		return isShow;
	}
	
	private void showNotification(String title, String message, String tips) {
		Context ctx = App.getInstance().getApplicationContext();
		
		// NEW_TASK is needed because the activity starts from a non-Activity context; the launcher
		// action, category and RESET_TASK_IF_NEEDED bring the app forward as if it were opened
		// from the home screen.
		Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(ctx, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        PendingIntent pi = PendingIntent.getActivity(App.getInstance().getApplicationContext(), 0, intent, 0);
        
        String s = title;
        // A null title falls back to the application's label.
        if (s == null) {
        	s = ctx.getApplicationInfo().loadLabel(ctx.getPackageManager()).toString();
        }
        
        NotificationCompat.Builder builder = new NotificationCompat.Builder(
        		App.getInstance().getApplicationContext());
        builder.setAutoCancel(true);
        builder.setContentIntent(pi);
        builder.setContentText(message);
        builder.setContentTitle(s);
        builder.setTicker(tips);
        // DEFAULT_ALL uses the system's default sound, vibration and lights; setAutoCancel removes
        // the notification when it is tapped.
        builder.setDefaults(Notification.DEFAULT_ALL);
        builder.setSmallIcon(R.drawable.icon);
        builder.setWhen(System.currentTimeMillis());
        Notification noti = builder.getNotification();
    	NotificationManager mgr = (NotificationManager)App.getInstance()
        		.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Using R.drawable.icon as the notification id means each new notice replaces the previous
        // one instead of stacking.
        mgr.notify(R.drawable.icon, noti);
	}

}
