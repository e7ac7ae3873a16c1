/*
 * Wraps Google Play in-app billing v3 for one-time "inapp" products: binds the billing service,
 * starts purchase flows, reports results to a listener and to Lua, and consumes owned items so
 * they can be bought again. onCreate must run first; the connection callback sets isConnected only
 * after the service confirms v3 support, then consumes leftovers on a background thread.
 * requestPurchase stores the caller's param and launches the buy intent under REQUEST_CODE. The
 * activity must forward its result to onActivityResult, which reads purchase data and signature
 * into fields, attaches them to param's JSON through getSignInfo and fires the Lua "androidIdPay"
 * event. onDestroy unbinds and drops the listener.
 */
package com.lanveria.iap.v3;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.lanveria.app.common.Logger;
import com.lanveria.app.core.HandlerManager;
import com.lanveria.cdd.R;
import com.lanveria.enginecdd.Game;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * Google Play in-app billing (v3) checkout helper
 *
 */
public class GoogleCheckoutHelper {
	/**
	 * Tags the buy intent in requestPurchase; onActivityResult ignores results carrying any other
	 * code.
	 */
	public static final int REQUEST_CODE = 5201314;
	
	/**
	 * Keys read from the billing service's bundles and intents; the list and continuation-token
	 * keys are used only by consumeAll's paging.
	 */
	private static final String RESPONSE_CODE = "RESPONSE_CODE";
	private static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	private static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
	private static final String RESPONSE_INAPP_ITEM_LIST = "INAPP_PURCHASE_ITEM_LIST";
	private static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";
	
	public static final String ITEM_TYPE_INAPP = "inapp";

	/**
	 * Not a service code: the listener gets it only when onActivityResult sees a completed
	 * purchase, while the service's own codes start at OK = 0.
	 */
	public static final int BILLING_RESPONSE_RESULT_SUCCESS = 1;
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	/**
	 * The codes below are offsets from OK, e.g. USER_CANCELED = 0 + 2 = 2 and ERROR = 0 + 6 = 6.
	 */
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = BILLING_RESPONSE_RESULT_OK + 2;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = BILLING_RESPONSE_RESULT_OK + 3;
	public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = BILLING_RESPONSE_RESULT_OK + 4;
	public static final int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = BILLING_RESPONSE_RESULT_OK + 5;
	public static final int BILLING_RESPONSE_RESULT_ERROR = BILLING_RESPONSE_RESULT_OK + 6;
	public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = BILLING_RESPONSE_RESULT_OK + 7;
	public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = BILLING_RESPONSE_RESULT_OK + 8;
	public static final int BILLING_RESPONSE_RESULT_VERIFY_FAILED = BILLING_RESPONSE_RESULT_OK + 9;

	
	/**
	 * Local failure codes for the listener, negative so they never clash with the 0 to 9 codes
	 * above.
	 */
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	
	private static final String TAG = "Checkout";
	/**
	 * Every call site checks it for null, because onDestroy and setPurchaseFinishedListener can
	 * clear it.
	 */
	private PurchaseFinishedListener myPurchaseFinishedListener;
	
	/**
	 * an interface want to get purchase result, please implement it
	 *
	 */
	public static interface PurchaseFinishedListener{
		/**
		 * Receives one of the BILLING_RESPONSE_* or IABHELPER_* codes; the success call from
		 * onActivityResult runs on the UI thread.
		 */
		public void onPurchaseFinished(int st);
	}
	
	/**
	 * Set when the service connects and cleared on disconnect or onDestroy, independently of
	 * isConnected.
	 */
	private IInAppBillingService mService;
	private Activity mContext;
	private ServiceConnection mServiceConn;
	/**
	 * purchaseData and dataSignature are filled by onActivityResult and read by getSignInfo; param
	 * is saved by requestPurchase and becomes the base JSON sent to Lua.
	 */
	private String purchaseData = null;
	private String dataSignature = null;
	private String param = null;
	private static GoogleCheckoutHelper instance = null;
	
	/**
	 * 
	 * factory configuration factory
	 * you can use this to get a instance
	 * 
	 * @param activity caller
	 * @return instance of GoogleCheckoutHelper
	 */
	public static GoogleCheckoutHelper getInstance(Activity activity) {
		// Lazily builds the shared helper with a logging-only listener; the activity from the
		// first call is kept and later arguments are ignored.
		if (null == instance)
			instance = new GoogleCheckoutHelper(activity);
		return instance;
	}
	
	private GoogleCheckoutHelper(Activity activity) {
		// The default listener only logs, so results reach no one until
		// setPurchaseFinishedListener replaces it.
		this(activity, new PurchaseFinishedListener(){

			@Override
			public void onPurchaseFinished(int st) {
				Logger.d(TAG, "--onPurchaseFinished--");
			}});
	}
	
	/**
	 * Calling this directly bypasses the singleton, so getInstance never returns an object built
	 * here.
	 */
	public GoogleCheckoutHelper(Activity activity, PurchaseFinishedListener listener) {
		mContext = activity;
		myPurchaseFinishedListener = listener;
	}
	
	/**
	 * 
	 * all purchase intent result will be passed into this object
	 * if do nothing with purchase result, you can set a default object which your class implemented
	 * 
	 * @param listener
	 */
	public void setPurchaseFinishedListener(PurchaseFinishedListener listener) {
		// Passing null silences all listener callbacks, since each is null-checked.
		myPurchaseFinishedListener = listener;
	}
	
	public void onCreate() {
		bindService();
	}

	public void onDestroy() {
		// Cleared first so requestPurchase refuses new purchases even when no connection was ever
		// made.
		isConnected = false;
		// Unbinding and clearing happen only if bindService created a connection; the singleton
		// stays, so a later onCreate binds again through the same object.
		if (mServiceConn != null) {
			if (mContext != null) {
				mContext.unbindService(mServiceConn);
			}
			mServiceConn = null;
			mService = null;
			myPurchaseFinishedListener = null;
		}
	}

	/**
	 * True only after the service reports v3 support for inapp items; a later disconnect does not
	 * reset it, which is why requestPurchase also checks mService.
	 */
	private boolean isConnected = false;

	public boolean isBillingSupported() {
		return isConnected;
	}

	private void bindService() {
		// Once support is confirmed, a repeated onCreate creates no second connection.
		if (!isConnected) {
			mServiceConn = new ServiceConnection() {
				@Override
				public void onServiceDisconnected(ComponentName name) {
					Logger.d(TAG, "Billing service disconnected.");
					mService = null;
				}

				@Override
				public void onServiceConnected(ComponentName name,
						IBinder service) {
					Logger.d(TAG, "Billing service connected.");
					mService = IInAppBillingService.Stub.asInterface(service);
					String packageName = mContext.getPackageName();
					try {
						Logger.d(TAG, "Checking for in-app billing v3 support.");
						// Asks for API version 3 with the inapp type; any non-zero reply leaves
						// isConnected false, so every purchase request is refused with a toast.
						int response = mService.isBillingSupported(3, packageName, ITEM_TYPE_INAPP);
						if (response != BILLING_RESPONSE_RESULT_OK) {
							Logger.d(TAG, "Error checking for billing v3 support.");
						} else {
							isConnected = true;
							Logger.d(TAG, "In-app billing v3 supported for " + packageName);
							// Consumes items left owned from earlier sessions on a worker thread,
							// away from the main thread where connection callbacks arrive.
							new Thread() {
								public void run() {
									consumeAll();
								}
							}.start();
						}
					} catch (RemoteException e) {
					}
				}
			};
			Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
			// Restricting the intent to the Play Store package makes it an explicit bind to that
			// app's billing service.
			serviceIntent.setPackage("com.android.vending");
			/*
			 * Automatically create the service as long as the binding exists,
			 * even if no instance of the service exists
			 */
			mContext.bindService(serviceIntent, mServiceConn,
					Activity.BIND_AUTO_CREATE);
		}
	}

	/**
	 * treat result returned by activity result
	 * 
	 * @param requestCode if not REQUEST_CODE, will be ignored
	 * @param resultCode there are some important resultCode like RESULT_OK
	 * @param data if null, will be ignored
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.d(TAG, "onActivityResult requestCode:"+requestCode+",resultCode:"+resultCode);
		if (requestCode != REQUEST_CODE) {
			Logger.d(TAG, "Request Code is incorrect");
			return;
		}
		
		// A null intent is only logged; neither the listener nor Lua hears anything.
		if (data == null) {
			Logger.d(TAG, "Data intent is null");
		} else {
			boolean payResult = false;
			// Clears values from a previous purchase so getSignInfo cannot send stale data.
			purchaseData = null;
			dataSignature = null;
			int responseCode = getResponseCodeFromIntent(data);
			// Success needs both RESULT_OK and a service code of 0; an intent with no code counts
			// as 0.
			if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
				purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
				dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
				Logger.d(TAG, "Purchase data: " + purchaseData);
				Logger.d(TAG, "Data signature: " + dataSignature);
				
				// If either string is absent the method returns at once, skipping the background
				// dialog and every Lua callback.
				if(purchaseData != null && dataSignature != null) {
					if (mContext != null) {
						Logger.d(TAG, "Purchase success!");
						// The listener and consumeAll run on the UI thread; consuming right away
						// lets the same product be bought again.
						mContext.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (myPurchaseFinishedListener != null) {
									myPurchaseFinishedListener.onPurchaseFinished(BILLING_RESPONSE_RESULT_SUCCESS);
								}
								consumeAll();
							}
						});
					}
					payResult = true;
				} else {
					return;
				}
			} else if (resultCode == Activity.RESULT_CANCELED) {
				Logger.d(TAG, "Purchase failed: User canceled");
				if (myPurchaseFinishedListener != null) {
					myPurchaseFinishedListener.onPurchaseFinished(BILLING_RESPONSE_RESULT_USER_CANCELED);
				}
			} else {
				Logger.d(TAG, "Purchase failed: Unknown error");
			}
			((Game) Game.mActivity).showBackgroundDialog();
			// Lua receives the param JSON from requestPurchase plus a signInfo object, e.g.
			// {...,"signInfo":{"signedData":...,"signature":...}}; any exception while building it
			// is only printed, and no event is sent.
			if(payResult){
				try {
					JSONObject signInfo = getSignInfo();
					JSONObject jso = new JSONObject(param);
					jso.put("signInfo", signInfo);
					final String result = jso.toString();
					Logger.d(TAG,"Purchase return string:"+ result);
					Game.mActivity.runOnLuaThread(new Runnable() {
			            @Override
			            public void run() {
			                HandlerManager.getHandlerManager().luaCallEvent("androidIdPay", result);
			            }
			        });
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// Every non-success path that gets here reports failure on the same event name
				// with no payload.
				Game.mActivity.runOnLuaThread(new Runnable() {
		            @Override
		            public void run() {
		                HandlerManager.getHandlerManager().luaCallEventFail("androidIdPay", null);
		            }
		        });
			}
		}
	}
	public JSONObject getSignInfo() {
		// Base64.DEFAULT breaks lines every 76 characters, and URL-encoding then turns '+', '/',
		// '=' and newlines into %2B, %2F, %3D and %0A; if either field is null, filling stops at
		// the exception and the object may lack one or both keys.
		JSONObject signInfo = new JSONObject();
		try {
			signInfo.put("signedData", URLEncoder.encode(Base64.encodeToString(purchaseData.getBytes(), Base64.DEFAULT)));
			signInfo.put("signature", URLEncoder.encode(dataSignature));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return signInfo;
	}
	/**
	 * 
	 * start buy a product through google checkout
	 * 
	 * @param sku productId
	 * @param devPayLoad order ID
	 * @param param all information this product contains
	 */
	public void requestPurchase(String sku, String devPayLoad, String param) {
		// Refuses when support was never confirmed or onDestroy ran, reporting BILLING_UNAVAILABLE
		// (3) and showing a toast.
		if (!isConnected) {
			if (myPurchaseFinishedListener != null) {
				myPurchaseFinishedListener
						.onPurchaseFinished(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE);
			}
			Toast.makeText(mContext,
					mContext.getString(R.string.sorry_checkoutpay),
					Toast.LENGTH_LONG).show();
			return;
		} else {
			// All three arguments are required; an empty one reports DEVELOPER_ERROR (5) and shows
			// a toast.
			if (TextUtils.isEmpty(sku) || TextUtils.isEmpty(devPayLoad) || TextUtils.isEmpty(param)) {
				Logger.d(TAG, "Product id:" + sku + " Order id:" + devPayLoad +" param:"+param);
				if (myPurchaseFinishedListener != null) {
					myPurchaseFinishedListener.onPurchaseFinished(BILLING_RESPONSE_RESULT_DEVELOPER_ERROR);
				}
				Toast.makeText(mContext, mContext.getString(R.string.pay_product_err), Toast.LENGTH_LONG).show();
				return;
			}

			try {
				// Covers a disconnect after support was confirmed; this path shows a toast but
				// does not notify the listener.
				if (mService == null) {
					Toast.makeText(mContext,
							mContext.getString(R.string.sorry_checkoutpay),
							Toast.LENGTH_LONG).show();
					return;
				}
				
				// Saved before the buy request so onActivityResult can attach the signature to it;
				// each later call overwrites it.
				this.param = param;
				Bundle buyIntentBundle = mService.getBuyIntent(3, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, devPayLoad);
				int response = getResponseCodeFromBundle(buyIntentBundle);
				// Every non-zero reply is treated as an owned item: leftovers are consumed in the
				// background and the listener gets ITEM_ALREADY_OWNED (7), whatever the actual
				// code.
				if (response != BILLING_RESPONSE_RESULT_OK) {
					new Thread() {
						public void run() {
							consumeAll();
						}
					}.start();
					if (myPurchaseFinishedListener != null) {
						myPurchaseFinishedListener
								.onPurchaseFinished(BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED);
					}
					Toast.makeText(mContext,
							mContext.getString(R.string.pay_checkout_hint),
							Toast.LENGTH_LONG).show();
					return;
				}
				
				Logger.d(TAG, "Request purchase with productId:" + sku + " orderId:" + devPayLoad);
				PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
				// The result returns to the activity's onActivityResult under REQUEST_CODE and
				// must be forwarded here; the three zeros set no flags.
				mContext.startIntentSenderForResult(pendingIntent.getIntentSender(),
						REQUEST_CODE, new Intent(),
						Integer.valueOf(0), Integer.valueOf(0),
						Integer.valueOf(0));
			} catch (IntentSender.SendIntentException e) {
				// Launch failures report -1004 and binder failures -1001; neither shows a toast
				// nor reaches Lua.
				e.printStackTrace();
				if (myPurchaseFinishedListener != null) {
					myPurchaseFinishedListener
							.onPurchaseFinished(IABHELPER_SEND_INTENT_FAILED);
				}
				return;
			} catch (RemoteException e) {
				e.printStackTrace();
				if (myPurchaseFinishedListener != null) {
					myPurchaseFinishedListener
							.onPurchaseFinished(IABHELPER_REMOTE_EXCEPTION);
				}
				return;
			}
		}
	}

	private void consume(Purchase purchase) {
		// Consumes one purchase by its token; without both a token and a product id nothing is
		// sent, and every failure is only logged, so callers never learn the outcome.
		Logger.d(TAG, "Consume");
		String token = purchase.getToken();
		String sku = purchase.getSku();
		if (TextUtils.isEmpty(token) || TextUtils.isEmpty(sku)) {
			Logger.d(TAG, "Consume Failed: token and productId may be null");
			return;
		}
		
		try {
			if (mService != null && mContext != null) {
				// A reply of 0 frees the product for another purchase.
				int response = mService.consumePurchase(3, mContext.getPackageName(), token);
				if (response == BILLING_RESPONSE_RESULT_OK) {
					Logger.d(TAG, "Consume Successed with productId: " + sku);
				} else {
					Logger.d(TAG, "Consume Failed: " + sku);
				}
			} else {
				Logger.d(TAG, "Consume Failed: BillingService is null");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 
	 * get response code from a bundle
	 * all the response code should be known from bundle
	 * 
	 * @param b bundle which response code is stored in
	 * @return response code
	 */
	private int getResponseCodeFromBundle(Bundle b) {
		// An absent code counts as OK, an Integer or Long is read directly (a Long 7 becomes 7),
		// and any other type becomes ERROR (6).
		int response = BILLING_RESPONSE_RESULT_OK;
		Object code = b.get(RESPONSE_CODE);
		if (code == null) {
			Logger.d(TAG, "Bundle with null response code, assuming OK (known issue)");
			response = BILLING_RESPONSE_RESULT_OK;
		} else if (code instanceof Integer) {
			response = ((Integer) code).intValue();
		} else if (code instanceof Long) {
			response = (int) ((Long) code).longValue();
		} else {
			Logger.d(TAG, "Unexpected type for bundle response code.");
			response = BILLING_RESPONSE_RESULT_ERROR;
		}
		return response;

	}

	
	/**
	 * 
	 * get response code from an intent
	 * all the response code should be known from intent
	 * 
	 * @param intent intent which response code is stored in
	 * @return response code
	 */
	private int getResponseCodeFromIntent(Intent intent) {
		// Same mapping as getResponseCodeFromBundle, applied to the intent's extras.
		int response = BILLING_RESPONSE_RESULT_OK;
		Bundle bundle = intent.getExtras();
		Object code = bundle.get(RESPONSE_CODE);
		if (code == null) {
			Logger.d(TAG, "Response code is null");
			response = BILLING_RESPONSE_RESULT_OK;
		} else if (code instanceof Integer) {
			response = ((Integer) code).intValue();
		} else if (code instanceof Long) {
			response = (int) ((Long) code).longValue();
		} else {
			Logger.d(TAG, "Unexpected type for intent response code.");
			response = BILLING_RESPONSE_RESULT_ERROR;
		}

		return response;
	}
	
	/**
	 * 
	 * consume all the owned product's record
	 * you must consume all because 
	 * once a product has been bought, it will never be bought any more
	 * 
	 * at the same time, these products has no local storage
	 * they are managed by whole networking data, 
	 * so when a product has been ignored by you after buying it, 
	 * delete all records about it remotely and locally at the same time 
	 * can help to buy it again
	 * 
	 */
	private void consumeAll() {
		// Null asks for the first page; each later call passes the token from the previous reply.
		String token = null;
		while (true) {
			// Returns a Bundle with information about every purchased item. Each item is represented by the following elements:
			//
			//      RESPONSE_CODE
			//      INAPP_PURCHASE_DATA_LIST
			//      INAPP_DATA_SIGNATURE_LIST
			//      INAPP_CONTINUATION_TOKEN
			Logger.d(TAG, "Calling getPurchases with continuation token: " + token);
			Bundle ownedItems = null;
			try {
				ownedItems = mService.getPurchases(3, mContext.getPackageName(), ITEM_TYPE_INAPP, token);
			} catch (RemoteException e) {
			}
			
			// Only RemoteException is caught, leaving the bundle null and ending the pass here.
			if (ownedItems == null) {
				return;
			}

			int response = getResponseCodeFromBundle(ownedItems);
			Logger.d(TAG, "Owned items response: " + String.valueOf(response));
			if (response != BILLING_RESPONSE_RESULT_OK) {
				Logger.d(TAG, "getPurchases() failed");
				return;
			}
			// All three lists must be present, or nothing from this page is consumed.
			if(!ownedItems.containsKey(RESPONSE_INAPP_ITEM_LIST)
					|| !ownedItems.containsKey(RESPONSE_INAPP_PURCHASE_DATA_LIST)
					|| !ownedItems.containsKey(RESPONSE_INAPP_SIGNATURE_LIST)){
				Logger.d(TAG,"Bundle returned from getPurchases() doesn't contain required fields.");
				return;
			}
			
			ArrayList<String> ownedSkus = ownedItems.getStringArrayList(RESPONSE_INAPP_ITEM_LIST);
			ArrayList<String> purchaseDataList = ownedItems.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
			ArrayList<String> signatureList = ownedItems.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);

			// Consume every purchase data
			for (int i = 0; i < purchaseDataList.size(); ++i) {
				String purchaseData = purchaseDataList.get(i);
				String signature = signatureList.get(i);
				String sku = ownedSkus.get(i);
				Logger.d(TAG, "Purchase signature verification **FAILED**. with product id " + sku);
				Logger.d(TAG, "   Purchase data: " + purchaseData);
				Logger.d(TAG, "   Signature: " + signature);
				
				try {
					// Purchase data that fails to parse is printed and skipped, and the loop moves
					// on to the next item.
					consume(new Purchase(purchaseData, signature));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// An empty or absent token means the last page has been read; two pages take two
			// getPurchases calls, the second one carrying the first page's token.
			token = ownedItems.getString(INAPP_CONTINUATION_TOKEN);
			Logger.d(TAG, "Continuation token: " + token);
			if (TextUtils.isEmpty(token)) {
				return;
			}
		}
	}
}
