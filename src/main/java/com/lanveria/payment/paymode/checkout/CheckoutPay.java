/*
 * The constructor binds the billing service asynchronously, and a payment that arrives before the
 * connection is held and replayed from onServiceConnected. doLanveriaPayment then creates the
 * order through DirectlyCreateOrderTask, purchase launches the Play buy screen, and the hosting
 * Activity must forward its onActivityResult here so the outcome is reported. Only one instance
 * lives at a time, tied to one Activity; a different Activity destroys the old instance, which
 * unbinds its service connection, and builds a fresh one.
 */
package com.lanveria.payment.paymode.checkout;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.lanveria.payment.model.PayModelEnum;
import com.lanveria.payment.pay.common.DirectlyCreateOrderTask;
import com.lanveria.payment.pay.common.LanveriaPayResultCodes;
import com.lanveria.payment.pay.interfaces.ByPayCallback;
import com.lanveria.payment.pay.interfaces.LanveriaOrderCreateCallback;
import com.lanveria.payment.pay.interfaces.LanveriaPayable;
import com.lanveria.payment.util.BConstant;
import com.lanveria.payment.util.BDebug;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google Play 内购(v3)：下单后以订单号为 developerPayload 购买 productId，
 * 成功时把 "购买数据-INAPP_PURCHASE_DATA-签名" 交给支付回调，再消耗掉该商品
 */
public class CheckoutPay implements LanveriaPayable {
	static final String TAG = CheckoutPay.class.getSimpleName();

	/**
	 * Request code for startIntentSenderForResult; onActivityResult ignores every other code, so
	 * the host must forward results without changing it.
	 */
	public static final int REQUEST_CODE = 10001;
	private static final String ITEM_TYPE_INAPP = "inapp";

	private static CheckoutPay INSTANCE = null;

	private Activity mActivity;
	private ByPayCallback mCallback;
	private IInAppBillingService mService;
	private ServiceConnection mServiceConn;
	private boolean mBound;
	/** 支付服务连上之前来的订单，连上后再下单 */
	private HashMap<String, String> mPendingOrder;

	/**
	 * 同一个 Activity 共用一个实例，只更新回调；换了 Activity 时重新绑定支付服务
	 */
	public static CheckoutPay getInstance(Activity activity, ByPayCallback callback) {
		// Activities are compared by identity, so even a new instance of the same Activity class
		// rebuilds the object and unbinds the old connection first.
		if (INSTANCE == null || INSTANCE.mActivity != activity) {
			if (INSTANCE != null) {
				INSTANCE.onDestroy();
			}
			INSTANCE = new CheckoutPay(activity);
		}
		// The callback is replaced on every call, so only the most recent caller receives results.
		INSTANCE.mCallback = callback;
		return INSTANCE;
	}

	private CheckoutPay(Activity activity) {
		mActivity = activity;
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// At most one queued payment is replayed, using whichever callback was stored
				// last; the pending slot is cleared after the replay call returns.
				mService = IInAppBillingService.Stub.asInterface(service);
				if (mPendingOrder != null) {
					doLanveriaPayment(null, null, mPendingOrder, mCallback);
					mPendingOrder = null;
				}
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				mService = null;
			}
		};
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		// mBound records whether the bind request was accepted; doLanveriaPayment uses it to
		// choose between waiting for the connection and failing at once.
		mBound = mActivity.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
	}

	@Override
	public void doLanveriaPayment(String coinType, String paramStr,
			final HashMap<String, String> paramMap, ByPayCallback mLanveriaPayResultCallback) {
		mCallback = mLanveriaPayResultCallback;
		if (mService == null) {
			// 绑定是异步的：还在绑定时等连上再下单
			if (mBound && mPendingOrder == null) {
				mPendingOrder = paramMap;
				return;
			}
			// Reached when binding was refused or a payment is already queued: the new request
			// fails instead of replacing the queued one.
			payFailure("billing service unavailable");
			return;
		}
		// getResultFromJSON hands back the order id unchanged, so the task's result is the id
		// passed to onCallback, and getPmode gives the task the CHECKOUT pmode.
		new DirectlyCreateOrderTask<String>(mActivity, new LanveriaOrderCreateCallback<String>() {

			// 下单失败时下单任务已回调支付失败，这里只收到成功的订单号
			@Override
			public void onCallback(String orderId) {
				// The Play product id comes from the same parameter map the order was created
				// with.
				purchase(paramMap.get(BConstant.PAY_PRODUCTID), orderId);
			}
		}, mCallback) {

			@Override
			protected String getPmode() {
				return PayModelEnum.CHECKOUT.pmode;
			}

			@Override
			protected String getResultFromJSON(String orderId, JSONObject data) throws JSONException {
				return orderId;
			}
		}.execute(paramMap);
	}

	private void purchase(String sku, String orderId) {
		try {
			// Billing API version 3, item type inapp, and the server order id passed as the
			// developer payload.
			Bundle buyIntentBundle = mService.getBuyIntent(3, mActivity.getPackageName(), sku,
					ITEM_TYPE_INAPP, orderId);
			// A missing RESPONSE_CODE is read as 0; a nonzero code or a missing BUY_INTENT ends in
			// payFailure and nothing is launched.
			int response = buyIntentBundle.getInt("RESPONSE_CODE", 0);
			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			BDebug.d(TAG, "getBuyIntent " + sku + " order " + orderId + ": " + response);
			if (response != 0 || pendingIntent == null) {
				payFailure("getBuyIntent response " + response);
				return;
			}
			// The result arrives in the Activity's onActivityResult under REQUEST_CODE; the
			// fill-in Intent is empty and the flag arguments are all zero.
			mActivity.startIntentSenderForResult(pendingIntent.getIntentSender(), REQUEST_CODE,
					new Intent(), 0, 0, 0);
		} catch (Exception e) {
			// Any exception, such as a remote call failure or a failure to start the sender, is
			// reported as STATUS_FAILURE with its text.
			e.printStackTrace();
			payFailure(e.toString());
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returns silently once the callback is gone, for example after onDestroy, so nothing is
		// reported or consumed.
		if (requestCode != REQUEST_CODE || mCallback == null) {
			return;
		}
		String purchaseData = data == null ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
		String dataSignature = data == null ? null : data.getStringExtra("INAPP_DATA_SIGNATURE");
		// With no data Intent the response is forced to -1 so the check below fails; a data Intent
		// without the extra counts as 0.
		int response = data == null ? -1 : data.getIntExtra("RESPONSE_CODE", 0);
		// Success needs RESULT_OK, response 0 and both strings; for example a cancel with no data
		// gives RESULT_CANCELED (0) and the message purchase result 0/-1.
		if (resultCode != Activity.RESULT_OK || response != 0 || purchaseData == null
				|| dataSignature == null) {
			payFailure("purchase result " + resultCode + "/" + response);
			return;
		}
		// Success is reported before the consume runs, so a failed consume is only logged and the
		// caller still sees success.
		mCallback.onPaySuccess(LanveriaPayResultCodes.STATUS_SUCCESS,
				purchaseData + "-INAPP_PURCHASE_DATA-" + dataSignature);
		consume(purchaseData);
	}

	/**
	 * 消耗已购买的商品，之后同一商品才能再买
	 */
	private void consume(final String purchaseData) {
		new Thread() {
			public void run() {
				try {
					// Runs on its own thread because consumePurchase is a blocking binder call;
					// its response code is only logged and never reaches the callback.
					String token = new JSONObject(purchaseData).optString("purchaseToken");
					int response = mService.consumePurchase(3, mActivity.getPackageName(), token);
					BDebug.d(TAG, "consumePurchase " + token + ": " + response);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Logs, shows the localized failure toast through runOnUiThread so it works from any thread,
	 * then reports STATUS_FAILURE if a callback is set.
	 */
	private void payFailure(final String msg) {
		BDebug.d(TAG, msg);
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(mActivity, BConstant.getPaymentFail(mActivity, BConstant.PAYMENTFAIL_KEY),
						Toast.LENGTH_SHORT).show();
			}
		});
		if (mCallback != null) {
			mCallback.onPayFailure(LanveriaPayResultCodes.STATUS_FAILURE, msg);
		}
	}

	/**
	 * Unbinds only once because mServiceConn is nulled afterwards, drops the service and callback,
	 * and clears the singleton only if it still points here, leaving a newer instance in place.
	 */
	public void onDestroy() {
		if (mServiceConn != null) {
			mActivity.unbindService(mServiceConn);
			mServiceConn = null;
		}
		mService = null;
		mCallback = null;
		if (INSTANCE == this) {
			INSTANCE = null;
		}
	}
}
