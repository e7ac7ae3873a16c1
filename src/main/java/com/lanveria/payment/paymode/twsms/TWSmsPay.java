/*
 * SMS payment channel that logs the parameter map and hands it, together with the callback, to
 * BUtility.smsPay; coinType and paramStr are ignored.
 */
package com.lanveria.payment.paymode.twsms;

import android.app.Activity;
import android.content.Context;

import com.lanveria.payment.pay.interfaces.ByPayCallback;
import com.lanveria.payment.pay.interfaces.LanveriaPayable;
import com.lanveria.payment.util.BDebug;
import com.lanveria.payment.util.BUtility;

import java.util.HashMap;

/**
 * 台湾短信支付：向支付服务器下短信单，把服务器给的短信发出即算支付成功(扣费由电信商完成，金币稍后到帐)。
 * context 须是 Activity
 */
public class TWSmsPay implements LanveriaPayable {
	static final String TAG = TWSmsPay.class.getSimpleName();

	protected Context mContext;

	public TWSmsPay(Context context) {
		// Stored as a Context but cast to Activity on every payment, so any other Context type
		// fails with ClassCastException.
		this.mContext = context;
	}

	@Override
	public void doLanveriaPayment(String coinType, String paramStr,
			HashMap<String, String> paramMap, ByPayCallback mLanveriaPayResultCallback) {
		BDebug.i(TAG, String.valueOf(paramMap));
		BUtility.smsPay((Activity) mContext, paramMap, mLanveriaPayResultCallback, true);
	}
}
