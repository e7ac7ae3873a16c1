/*
 * Keys purchases by sku in a HashMap, so a second purchase with the same sku replaces the first.
 * getAllPurchases copies the values into a new list each call, in map order rather than insertion
 * order.
 */
package com.lanveria.iap.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 用户已拥有的商品，按 sku 存放 */
public class Inventory {
	Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

	public boolean hasPurchase(String sku) {
		return mPurchaseMap.containsKey(sku);
	}

	public List<Purchase> getAllPurchases() {
		return new ArrayList<Purchase>(mPurchaseMap.values());
	}
}
