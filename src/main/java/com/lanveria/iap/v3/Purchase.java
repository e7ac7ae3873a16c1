/*
 * Keeps the raw JSON and signature unchanged next to the few fields read from them.
 */
package com.lanveria.iap.v3;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一笔 Google Play 购买：INAPP_PURCHASE_DATA 的 JSON 和它的签名。
 */
public class Purchase {
	public String mOrderId;
	public String mSku;
	public String mToken;
	public String mOriginalJson;
	public String mSignature;

	public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
		mOriginalJson = jsonPurchaseInfo;
		// Input that is not a JSON object throws JSONException here, so no half-built Purchase is
		// returned.
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		// Missing keys give "" through optString, not null.
		mOrderId = o.optString("orderId");
		mSku = o.optString("productId");
		// Prefers "token" and falls back to "purchaseToken"; with neither present the token is "".
		mToken = o.optString("token", o.optString("purchaseToken"));
		mSignature = signature;
	}

	public String getSku() {
		return mSku;
	}

	public String getToken() {
		return mToken;
	}

	@Override
	public String toString() {
		return "PurchaseInfo:" + mOriginalJson;
	}
}
