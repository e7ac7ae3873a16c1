/*
 * Declares only the three billing callbacks. Each gets an IabResult to test with isSuccess. The
 * argument order differs: consume passes the purchase first, while purchase-finished passes the
 * result first.
 */
package com.lanveria.iap.util;

/** 计费流程的回调接口（查询已购、消耗、购买完成） */
public class IabHelper {

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}
}
