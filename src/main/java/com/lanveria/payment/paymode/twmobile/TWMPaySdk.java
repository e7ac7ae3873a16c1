/*
 * Wraps the caller's callback around the inherited SMS payment: the wrapper remembers the order id
 * from onOrderCreated, adds it to the success message, and passes failures through unchanged.
 */
package com.lanveria.payment.paymode.twmobile;

import android.content.Context;

import com.lanveria.payment.pay.common.LanveriaPayResultCodes;
import com.lanveria.payment.pay.interfaces.ByPayCallback;
import com.lanveria.payment.paymode.twsms.TWSmsPay;

import java.util.HashMap;

/**
 * 台湾大哥大小额付费：与台湾短信支付一样下单后发短信；成功信息后面以 "-TWMOBILE_PURCHASE_DATA-"
 * 接上订单号，游戏凭它向服务器核对订单
 */
public class TWMPaySdk extends TWSmsPay {

	public TWMPaySdk(Context context) {
		super(context);
	}

	@Override
	public void doLanveriaPayment(String coinType, String paramStr,
			HashMap<String, String> paramMap, final ByPayCallback mLanveriaPayResultCallback) {
		super.doLanveriaPayment(coinType, paramStr, paramMap, new ByPayCallback() {
			// A new wrapper is made for each payment, so the id belongs to this payment only; if
			// success arrives without onOrderCreated, the suffix becomes the text null.
			private String mOrderId;

			@Override
			public void onOrderCreated(String orderId, String pmode, HashMap<?, ?> paramsMap) {
				mOrderId = orderId;
				// The caller's callback is used without a null check, so it must not be null.
				mLanveriaPayResultCallback.onOrderCreated(orderId, pmode, paramsMap);
			}

			@Override
			public void onPaySuccess(LanveriaPayResultCodes code, String msg) {
				mLanveriaPayResultCallback.onPaySuccess(code, msg + "-TWMOBILE_PURCHASE_DATA-" + mOrderId);
			}

			@Override
			public void onPayFailure(LanveriaPayResultCodes code, String msg) {
				mLanveriaPayResultCallback.onPayFailure(code, msg);
			}
		});
	}
}
