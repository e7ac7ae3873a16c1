/*
 * Base class the shop extends to hear billing results. Subclasses implement the four callbacks.
 * The two package-level helpers let the billing code start the market's buy page from the activity
 * and move purchase-state changes onto the handler's thread.
 */
package com.lanveria.bigtwopoker.checkout;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Handler;

import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.checkout.BillingService.RequestPurchase;
import com.lanveria.bigtwopoker.checkout.BillingService.RestoreTransactions;
import com.lanveria.bigtwopoker.checkout.Consts.PurchaseState;
import com.lanveria.bigtwopoker.checkout.Consts.ResponseCode;

/**
 * Receives the billing results through ResponseHandler. The market's buy page is started from the
 * given activity, and purchase state changes reach onPurchaseStateChange on the given handler's
 * thread.
 */
public abstract class PurchaseObserver {
	private final Activity mActivity;
	private final Handler mHandler;

	public PurchaseObserver(Activity activity, Handler handler) {
		mActivity = activity;
		mHandler = handler;
	}

	public abstract void onBillingSupported(boolean supported, String type);

	public abstract void onPurchaseStateChange(PurchaseState purchaseState, String itemId, int quantity,
			long purchaseTime, String developerPayload);

	public abstract void onRequestPurchaseResponse(RequestPurchase request, ResponseCode responseCode);

	public abstract void onRestoreTransactionsResponse(RestoreTransactions request, ResponseCode responseCode);

	void startBuyPageActivity(PendingIntent pendingIntent, Intent intent) {
		try {
			// startIntentSender does not deliver a result back to the activity; the intent given
			// is used as fill-in data, with no flags.
			mActivity.startIntentSender(pendingIntent.getIntentSender(), intent, 0, 0, 0);
		} catch (IntentSender.SendIntentException e) {
			// A failed send is only logged; no callback tells the caller.
			Log.e("PurchaseObserver", e);
		}
	}

	void postPurchaseStateChange(final PurchaseState purchaseState, final String itemId, final int quantity,
			final long purchaseTime, final String developerPayload) {
		// post queues the call, so onPurchaseStateChange runs on the handler's looper thread
		// rather than on the thread that reported the change.
		mHandler.post(new Runnable() {
			public void run() {
				onPurchaseStateChange(purchaseState, itemId, quantity, purchaseTime, developerPayload);
			}
		});
	}
}
