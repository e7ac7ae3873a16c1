/*
 * Receives the results of payments started from the shop view. Each callback can arrive off the UI
 * thread, so every toast and the order-id write are posted to Game.mActivity's UI thread.
 */
package com.lanveria.entity.bypay;

import android.util.Log;
import android.widget.Toast;

import com.lanveria.enginecdd.Game;
import com.lanveria.payment.pay.common.LanveriaPayResultCodes;
import com.lanveria.payment.pay.interfaces.ByPayCallback;

import java.util.HashMap;

/**
 * 商城页面（createByPayView）的支付结果：与直接购买相同，成功时按回调信息里的标记通知 Lua，
 * 并提示支付成功或失败；下单时记下订单号。
 */
public class PayViewCallback implements ByPayCallback {

	@Override
	public void onPaySuccess(LanveriaPayResultCodes code, String msg) {
		Log.v("PayViewCallback", "onPaySuccess code:" + code + " msg:" + msg);
		if (msg != null) {
			// The markers are tested in this order, so a message that holds both goes only to the
			// checkout handler; a message with neither still gets the success toast.
			if (msg.indexOf("-INAPP_PURCHASE_DATA-") != -1) {
				ByPayHelper.onPaySuccessCheckout(msg);
			} else if (msg.indexOf("-TWMOBILE_PURCHASE_DATA-") != -1) {
				ByPayHelper.onPaySuccessTWMobile(msg);
			}
		}
		toast("支付成功");
	}

	@Override
	public void onPayFailure(LanveriaPayResultCodes code, String msg) {
		Log.v("PayViewCallback", "onPayFailure code:" + code + " msg:" + msg);
		toast("支付失败");
	}

	@Override
	public void onOrderCreated(final String orderId, String pmode, HashMap<?, ?> paramsMap) {
		Log.v("PayViewCallback", "onOrderCreated pmode:" + pmode + " orderId:" + orderId);
		Game.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The order id is stored on the UI thread, so code reading ByPayHelper.mOrderid
				// from that thread sees the value once this Runnable has run.
				ByPayHelper.mOrderid = orderId;
				Toast.makeText(Game.mActivity, "正在支付中请稍等", Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Shared by the success and failure paths so either callback can be invoked from a worker
	 * thread.
	 */
	private static void toast(final String text) {
		Game.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(Game.mActivity, text, Toast.LENGTH_LONG).show();
			}
		});
	}
}
