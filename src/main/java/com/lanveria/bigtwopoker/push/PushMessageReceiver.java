/*
 * Broadcast receiver that, for intents whose action begins with the push prefix and that arrive in
 * daytime hours, asks the server for a push message. On success it shows the message as a launcher
 * notification when no app screen is open, and schedules the next alarm from the server's reply. A
 * failed request is retried through a counter kept on the receiver instance.
 */
package com.lanveria.bigtwopoker.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.activity.LoginActivity;
import com.lanveria.bigtwopoker.net.php.request.AbstractPHPRequest;
import com.lanveria.bigtwopoker.net.php.request.PushMessageRequest;
import com.lanveria.bigtwopoker.net.php.response.ResultBeanPushMessage;
import com.lanveria.bigtwopoker.util.Prefs;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.cdd.R;

import java.util.Calendar;
import java.util.Date;

public class PushMessageReceiver extends BroadcastReceiver {
	private static final String TAG = "PushMessageReceiver";
	
	public static final String ACTION = "com.lanveria.cdd.action.PUSH_MESSAGE";
	public static final String ACTION_AM = "com.lanveria.cdd.action.PUSH_MESSAGE_AM";
	public static final String ACTION_PM = "com.lanveria.cdd.action.PUSH_MESSAGE_PM";
	public static final String ACTION_SERVER = "com.lanveria.cdd.action.PUSH_MESSAGE_SERVER";
	
	/**
	 * Counts consecutive failed requests; it is reset to zero on success and after the last retry
	 * is given up.
	 */
	private int retryTimes = 0;

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(TAG, "onReceive");
		Util.printIntent(intent);

		String action = intent.getAction();
		
		Calendar c = Calendar.getInstance();
		// The prefix test matches the base action and also the AM, PM and SERVER actions, since
		// each begins with the base string.
		if (action != null && action.startsWith(ACTION)) {
			// only request push messages between 8:00 and 23:00
			int hour = c.get(Calendar.HOUR_OF_DAY);
			// Hours 8 through 22 pass, so 22:59 still requests but 23:00 and 7:59 do not.
			if (hour < 23 && hour >= 8) {
				requestPushMessage();
			}
		}
	}
	
	private void requestPushMessage() {
		PushMessageRequest request = new PushMessageRequest();
		request.setCallback(new AbstractPHPRequest.PHPRequestCallback<ResultBeanPushMessage>() {
			@Override
			public void onPHPFinish(ResultBeanPushMessage bean) {
				if (bean.success()) {
					retryTimes = 0;
					if (isAppRunning() == false) {
						showNotification(null, bean.message, bean.message);
					}
					
					
					// Zero means the server gave no next time, so no alarm is set.
					if (bean.nextTime != 0) {
						// The server value is in seconds and Date needs milliseconds, so 1000
						// seconds becomes 1,000,000 ms.
						Date nextDate = new Date(bean.nextTime * 1000);
						PushMessageAlarm.alarm(nextDate.getTime(), ACTION_SERVER);
					}
				} else {
					// Retries happen while the counter is 0, 1 or 2, so one failure is followed by
					// at most three more requests.
					if (retryTimes < 3) {
						requestPushMessage();
						retryTimes++;
					} else {
						retryTimes = 0;
					}
				}
			}
		});
		request.execute();
	}
	
	private boolean isAppRunning() {
		// The app counts as running when any of the three activity references held by App is
		// non-null.
		if (App.getLoginActivity() != null ||
			App.getHallActivity() != null ||
			App.getRoomActivity() != null) {
			return true;
		} else {
			return false;
		}
	}

	public static void showNotification(String title, String message, String tips) {
		// Returns early when Prefs reports a notification already shown today.
		if (Prefs.hasPushedToday()) {
			return;
		}
		
		if (TextUtils.isEmpty(message)) {
			return;
		}
		
		// The timestamp is recorded only after both checks pass, just before the notification is
		// built.
		Prefs.setLastShowNotification();
		
		Context context = App.getInstance().getApplicationContext();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);

		intent.setClass(context, LoginActivity.class);

		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

		PendingIntent pending = PendingIntent.getActivity(App.getInstance().getApplicationContext(), 0, intent, 0);

		String contentTitle = null;
		
		if (title == null) {
			// A null title falls back to the application's label.
			contentTitle = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
		} else {
			contentTitle = title;
		}
		
		NotificationCompat.Builder builder = new NotificationCompat.Builder(App.getInstance().getApplicationContext());
		
		builder.setAutoCancel(true);
		builder.setContentIntent(pending);
		builder.setContentText(message);
		builder.setContentTitle(contentTitle);
		builder.setTicker(tips);
		builder.setDefaults(Notification.DEFAULT_ALL);
		builder.setSmallIcon(R.drawable.icon);
		builder.setWhen(System.currentTimeMillis());
		
		Notification notification = builder.getNotification();

		NotificationManager nm = (NotificationManager) App.getInstance().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
		// The icon resource id is reused as the notification id, so a new notification replaces
		// the previous one instead of stacking.
		nm.notify(R.drawable.icon, notification);
	}
	
	public static void cancelAllNotifications() {
		NotificationManager nm = (NotificationManager) App.getInstance().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancelAll();
	}
}
