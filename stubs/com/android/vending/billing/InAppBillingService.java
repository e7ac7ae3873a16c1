/*
 * Stand-in for the market's in-app billing service, the one bound with the action
 * "com.android.vending.billing.InAppBillingService.BIND" in package "com.android.vending" (an
 * outside service, not rebuilt). It answers unpaid:
 * - isBillingSupported: 0 (OK), billing is there;
 * - getPurchases: OK with empty lists, nothing is owned;
 * - getBuyIntent: RESPONSE_CODE 3 (billing unavailable) and no BUY_INTENT, so no buy completes;
 * - consumePurchase: 8 (item not owned).
 * The host makes it reachable: under Robolectric, register BINDER for that intent with
 * ShadowApplication.setComponentNameAndServiceForBindServiceForIntent.
 */
package com.android.vending.billing;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import java.util.ArrayList;

public class InAppBillingService extends Service {
	private static final String TAG = "InAppBillingService";

	public static final IInAppBillingService.Stub BINDER = new IInAppBillingService.Stub() {

		public int isBillingSupported(int apiVersion, String packageName, String type) {
			Log.i(TAG, "isBillingSupported " + apiVersion + " " + packageName + " " + type);
			return 0;
		}

		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
				String developerPayload) {
			Log.i(TAG, "getBuyIntent " + sku + " payload " + developerPayload + ": unavailable");
			Bundle answer = new Bundle();
			answer.putInt("RESPONSE_CODE", 3);
			return answer;
		}

		public Bundle getPurchases(int apiVersion, String packageName, String type,
				String continuationToken) {
			Bundle answer = new Bundle();
			answer.putInt("RESPONSE_CODE", 0);
			answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
			answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
			answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
			return answer;
		}

		public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
			return 8;
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return BINDER;
	}
}
