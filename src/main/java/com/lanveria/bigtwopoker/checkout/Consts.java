package com.lanveria.bigtwopoker.checkout;

/**
 * Names and codes of the market's in-app billing service (API 3), as BillingService uses them.
 */
public class Consts {

	public static final String MARKET_BILLING_SERVICE_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
	public static final String MARKET_PACKAGE = "com.android.vending";
	public static final int BILLING_API_VERSION = 3;
	public static final String ITEM_TYPE_INAPP = "inapp";

	public static final String RESPONSE_CODE = "RESPONSE_CODE";
	public static final String BUY_INTENT = "BUY_INTENT";
	public static final String INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	public static final String INAPP_DATA_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
	public static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";

	/**
	 * The market's purchaseState values 0, 1 and 2, in that order.
	 */
	public enum PurchaseState {
		PURCHASED, CANCELED, REFUNDED;

		public static PurchaseState valueOf(int index) {
			return values()[index];
		}
	}

	/**
	 * The market answers 0 for OK; 3 (billing unavailable) and 4 (item unavailable) mean checkout
	 * cannot sell it, so the shop offers the other payment modes.
	 */
	public enum ResponseCode {
		RESULT_OK, RESULT_UNAVAILABLE, RESULT_ERROR;

		public static ResponseCode valueOf(int code) {
			if (code == 0) {
				return RESULT_OK;
			}
			if (code == 3 || code == 4) {
				return RESULT_UNAVAILABLE;
			}
			return RESULT_ERROR;
		}
	}
}
