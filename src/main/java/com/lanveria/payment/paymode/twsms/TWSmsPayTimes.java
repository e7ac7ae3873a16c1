/*
 * Rate-limits SMS payments with values kept in private SharedPreferences: payTWSms reads the last
 * pay time and today's count, refuses with a toast and a STATUS_FAILURE report when limited, and
 * otherwise records the attempt before starting a TWSmsPay with the stored parameters.
 */
package com.lanveria.payment.paymode.twsms;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.lanveria.payment.R;
import com.lanveria.payment.pay.common.LanveriaPayResultCodes;
import com.lanveria.payment.pay.interfaces.ByPayCallback;

import java.util.HashMap;

/**
 * 台湾短信支付的次数限制：一分钟内只能付一次，一天内最多 MAX_TIMES_PER_DAY 次，超过时提示支付过于频繁
 */
public class TWSmsPayTimes {
	private static final String PREFS = "tw_sms_pay_times";
	private static final String KEY_LAST = "last";
	private static final String KEY_DAY = "day";
	private static final String KEY_TIMES = "times";
	private static final long ONE_MINUTE = 60 * 1000L;
	/**
	 * Days are counted as whole 24-hour spans since the epoch, so the daily count resets at UTC
	 * midnight, not at local midnight.
	 */
	private static final long ONE_DAY = 24 * 60 * ONE_MINUTE;
	private static final int MAX_TIMES_PER_DAY = 5;

	private Activity mContext;
	private ByPayCallback mCallback;
	private HashMap<String, String> mParams;

	public TWSmsPayTimes(Activity context, ByPayCallback callback, HashMap<String, String> params) {
		mContext = context;
		mCallback = callback;
		mParams = params;
	}

	public void payTWSms() {
		SharedPreferences sp = mContext.getSharedPreferences(PREFS, Activity.MODE_PRIVATE);
		long now = System.currentTimeMillis();
		long day = now / ONE_DAY;
		// A stored day that differs from today resets the count to 0; for example, five payments
		// yesterday still allow one today.
		int times = sp.getLong(KEY_DAY, -1) == day ? sp.getInt(KEY_TIMES, 0) : 0;
		// Example: an attempt 30 seconds after the last one is refused even when times is 0, and
		// once times reaches 5 every later attempt that day is refused.
		if (now - sp.getLong(KEY_LAST, 0) < ONE_MINUTE || times >= MAX_TIMES_PER_DAY) {
			String msg = mContext.getString(R.string.msg_pay_too_frequently);
			Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
			if (mCallback != null) {
				mCallback.onPayFailure(LanveriaPayResultCodes.STATUS_FAILURE, msg);
			}
			return;
		}
		// The attempt is counted before the SMS flow starts, so a payment that later fails still
		// uses up the minute and one daily slot; commit writes synchronously.
		sp.edit().putLong(KEY_LAST, now).putLong(KEY_DAY, day).putInt(KEY_TIMES, times + 1).commit();
		new TWSmsPay(mContext).doLanveriaPayment(null, null, mParams, mCallback);
	}
}
