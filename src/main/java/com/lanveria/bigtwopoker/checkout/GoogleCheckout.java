/*
 * Wraps a billing service built from a caller-supplied verifier and nonce source and bound to the
 * given activity; observers are stored on the static response handler, so callbacks reach only the
 * most recently registered one.
 */
package com.lanveria.bigtwopoker.checkout;

import android.app.Activity;

public class GoogleCheckout {

	private BillingService mBillingService;

	public interface Security {
		public boolean verifyPurchase(String signedData, String signature);

		public long getNonce();
	}

	public GoogleCheckout(Activity me, Security security) {
		mBillingService = new BillingService(security);
		mBillingService.setContext(me);
	}

	public void register(PurchaseObserver observer) {
		ResponseHandler.register(observer);
	}

	public void unregister(PurchaseObserver observer) {
		ResponseHandler.unregister(observer);
	}

	public boolean checkBillingSupported() {
		return mBillingService.checkBillingSupported();
	}

	public boolean requestPurchase(String itemId) {
		return mBillingService.requestPurchase(itemId, "inapp",
				null);
	}
}
