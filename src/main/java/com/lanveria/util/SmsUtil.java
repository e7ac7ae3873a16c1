/*
 * Sends an SMS for Lua and reports the outcome to Lua's sendSmsByRegister event on the Lua thread.
 * sendSms registers a one-shot receiver on an action unique to this send and gives every part the
 * same PendingIntent as its send report. The receiver unregisters itself on the first report it
 * gets. openSMSList only opens the system message list.
 */
package com.lanveria.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;

import com.lanveria.app.core.HandlerManager;
import com.lanveria.made.AppActivity;

import java.util.TreeMap;

import org.json.JSONObject;

public class SmsUtil {

	public static final String kSendSmsByRegister = "sendSmsByRegister";

	/**
	 * data: {"sendTo":number, "msg":text}. Sends the text (in parts when long) and answers Lua's
	 * sendSmsByRegister once, when the first part's send report arrives: {"sendTo":..,"msg":..}
	 * when it went out, failed otherwise. Bad parameters fail at once.
	 */
	public static void sendSms(Context context, Object data) {
		final String sendTo;
		final String msg;
		try {
			JSONObject json = new JSONObject((String) data);
			sendTo = json.getString("sendTo");
			msg = json.getString("msg");
		} catch (Exception e) {
			answer(null);
			return;
		}
		// 每次发送一个独立的 action, 只收自己的回执
		String action = "com.lanveria.cdd.sms_sent." + System.currentTimeMillis();
		// The receiver lives on the application context so it outlives the calling activity, and
		// it must be unregistered from that same context.
		final Context app = context.getApplicationContext();
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				// Unregistering first makes the receiver one-shot: reports for the remaining parts
				// are not received, so Lua is answered once.
				app.unregisterReceiver(this);
				if (getResultCode() == Activity.RESULT_OK) {
					TreeMap<String, Object> map = new TreeMap<String, Object>();
					map.put("sendTo", sendTo);
					map.put("msg", msg);
					answer(new JsonUtil(map).toString());
				} else {
					answer(null);
				}
			}
		};
		app.registerReceiver(receiver, new IntentFilter(action));
		// The unique action keeps this PendingIntent apart from those of earlier sends.
		PendingIntent sent = PendingIntent.getBroadcast(app, 0, new Intent(action), 0);
		try {
			SmsManager sms = SmsManager.getDefault();
			// divideMessage splits text longer than one SMS into parts, and every part carries the
			// same report intent.
			for (String part : sms.divideMessage(msg)) {
				sms.sendTextMessage(sendTo, null, part, sent, null);
			}
		} catch (UnsupportedOperationException e) {
			// 设备不能发短信
			app.unregisterReceiver(receiver);
			// No send report will come after this throw, so the receiver has already been dropped
			// and Lua fails at once.
			answer(null);
		} catch (IllegalArgumentException e) {
			// 号码或内容为空
			app.unregisterReceiver(receiver);
			answer(null);
		}
	}

	private static void answer(final String result) {
		AppActivity.mActivity.runOnLuaThread(new Runnable() {
			@Override
			public void run() {
				// a null result answers CallResult 1
				HandlerManager.getHandlerManager().luaCallEvent(kSendSmsByRegister, result);
			}
		});
	}

	/** Opens the phone's message list. */
	public static void openSMSList(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		// This MIME type asks the messaging app for its conversation list; a device without one
		// throws, which is caught and logged.
		intent.setType("vnd.android-dir/mms-sms");
		try {
			activity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
