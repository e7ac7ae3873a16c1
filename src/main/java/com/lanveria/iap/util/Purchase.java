/*
 * Adds nothing to the v3 class; parsing, field values and the JSONException on bad JSON all come
 * from its constructor.
 */
package com.lanveria.iap.util;

import org.json.JSONException;

/** IabHelper 一侧用的购买记录，内容同 com.lanveria.iap.v3.Purchase */
public class Purchase extends com.lanveria.iap.v3.Purchase {

	public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
		super(jsonPurchaseInfo, signature);
	}
}
