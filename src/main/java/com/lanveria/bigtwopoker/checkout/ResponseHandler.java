/*
 * Relays billing results to one static observer. Support checks, buy-page intents and response
 * codes are forwarded on the caller's thread. A purchase result is handled on a new thread that
 * first saves the stored market order when the state is purchased and then notifies the observer.
 * setMarketOrder must therefore be called before a purchase completes, because that stored order
 * is what gets saved.
 */
package com.lanveria.bigtwopoker.checkout;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lanveria.bigtwopoker.bean.MarketOrder;
import com.lanveria.bigtwopoker.db.MarketOrderUtil;

public class ResponseHandler {

	private static final String TAG = "ResponseHandler";
	/**
	 * Only one observer is held; registering another replaces it.
	 */
	private static PurchaseObserver sPurchaseObserver;
	private static MarketOrder marketOrder = null;


	public static synchronized void register(PurchaseObserver observer) {
		sPurchaseObserver = observer;
		Log.d(ResponseHandler.class.getSimpleName(), "register:"
				+ sPurchaseObserver);

	}

	/**
	 * Clears the observer whichever argument is passed, so unregistering a stale observer also
	 * drops the current one.
	 */
	public static synchronized void unregister(PurchaseObserver observer) {
		sPurchaseObserver = null;
	}

	public static void checkBillingSupportedResponse(boolean supported,
			String productId) {
		if (sPurchaseObserver != null) {
			sPurchaseObserver.onBillingSupported(supported, productId);
		}
	}

	public static void buyPageIntentResponse(PendingIntent pendingIntent,
			Intent intent) {
		if (sPurchaseObserver != null) {
			sPurchaseObserver.startBuyPageActivity(pendingIntent, intent);
		}
	}

	/**
	 * Returns at once; the database write and the callback run on a background thread, so the
	 * observer is called off the caller's thread.
	 */
	public static void purchaseResponse(final Context context,
			final Consts.PurchaseState purchaseState, final String productId,final String orderId,
			final long purchaseTime, final String developerPayload) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				if(purchaseState==Consts.PurchaseState.PURCHASED){
					Log.d(TAG,
							"purchaseResponse，支付成功，存入數據庫");
					MarketOrderUtil util = new MarketOrderUtil();
					util.save(marketOrder, "" + marketOrder.mid);
					util.close();
				}else{
					Log.d(TAG, "purchaseResponse 支付狀態："+purchaseState);
				}
				
				// Locked on the class so register or unregister cannot swap the observer between
				// the null check and the call.
				synchronized (ResponseHandler.class) {

					if (sPurchaseObserver != null) {
						// The quantity passed to the observer is always 1.
						sPurchaseObserver.postPurchaseStateChange(
								purchaseState, productId, 1, purchaseTime,
								developerPayload);
					}

				}
			}
		}).start();
	}

	public static void responseCodeReceived(Context context,
			BillingService.RequestPurchase request, Consts.ResponseCode responseCode) {
		com.lanveria.bigtwopoker.Log.d(ResponseHandler.class.getSimpleName(), "responseCodeReceived。"
				+ "request:" + request + ",responseCode:" + responseCode);
		if (sPurchaseObserver != null) {
			sPurchaseObserver.onRequestPurchaseResponse(request, responseCode);
		} else {
			com.lanveria.bigtwopoker.Log.d(ResponseHandler.class.getSimpleName(),
					"ResponseHandler中沒有註冊observer");
		}
	}

	public static void responseCodeReceived(Context context,
			BillingService.RestoreTransactions request, Consts.ResponseCode responseCode) {
		com.lanveria.bigtwopoker.Log.d(ResponseHandler.class.getSimpleName(), "responseCodeReceived。"
				+ "request:" + request + ",responseCode:" + responseCode);
		if (sPurchaseObserver != null) {
			sPurchaseObserver.onRestoreTransactionsResponse(request,
					responseCode);
		} else {
			Log.d(ResponseHandler.class.getSimpleName(),
					"ResponseHandler中沒有註冊observer");
		}
	}
	
	public static void setMarketOrder(MarketOrder marketorder) {
		marketOrder = marketorder;
		
	}
	
	public static MarketOrder getMarketOrder() {
		return marketOrder;
	}

}
