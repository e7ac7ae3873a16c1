/*
 * Wraps the market's in-app billing service for the shop. A request runs at once while the service
 * is bound; otherwise the first request binds, and every request is queued in mPendingRequests,
 * which the connection callback drains after it starts a restore pass. Results go out through
 * static ResponseHandler calls, and purchase data is checked with Security before it is consumed.
 * setContext must be called before any request, because binding and the package name both read
 * mContext.
 */
package com.lanveria.bigtwopoker.checkout;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.vending.billing.IInAppBillingService;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.bean.LoseOrder;
import com.lanveria.bigtwopoker.checkout.Consts.PurchaseState;
import com.lanveria.bigtwopoker.checkout.Consts.ResponseCode;
import com.lanveria.bigtwopoker.checkout.GoogleCheckout.Security;
import com.lanveria.bigtwopoker.db.MarketOrderUtil;
import com.lanveria.bigtwopoker.net.php.Me;

import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checkout 支付：綁定市場的 in-app billing 服務，請求在服務連上之前排隊，連上後依次執行，結果經
 * ResponseHandler 交給註冊的 PurchaseObserver。
 * 每次連上服務都先取回已買未消耗的商品 (RestoreTransactions)：簽名數據交 Security 到服務器驗證，
 * 驗證通過才消耗並報告購買狀態；未通過的存為 LoseOrder，商城下次打開時重新提交。
 */
public class BillingService {
	private static final String TAG = "BillingService";

	private Context mContext;
	private Security mSecurity;
	private IInAppBillingService mService;
	private ServiceConnection mConnection;
	/**
	 * Filled by runRequest and emptied, in order, by onServiceConnected.
	 */
	private final LinkedList<BillingRequest> mPendingRequests = new LinkedList<BillingRequest>();

	/**
	 * With no Security set, restored purchases are saved as lost orders, and a null payload is
	 * sent as null.
	 */
	public BillingService() {
	}

	public BillingService(Security security) {
		mSecurity = security;
	}

	public void setContext(Context context) {
		mContext = context;
	}

	public void setmSecurity(Security security) {
		mSecurity = security;
	}

	/**
	 * The answer comes through ResponseHandler.checkBillingSupportedResponse; the return value is
	 * false only when binding fails.
	 */
	public boolean checkBillingSupported() {
		return new CheckBillingSupported().runRequest();
	}

	/**
	 * 返回 false 表示市場的支付服務綁定不上，請求沒有發出。developerPayload 為 null 時用 Security 的
	 * nonce (訂單號)，服務器由此對上訂單。
	 */
	public boolean requestPurchase(String productId, String itemType, String developerPayload) {
		return new RequestPurchase(productId, itemType, developerPayload).runRequest();
	}

	/**
	 * When no connection is held only mService is cleared; either way the next request binds
	 * again.
	 */
	public void unbind() {
		if (mConnection != null) {
			mContext.unbindService(mConnection);
			mConnection = null;
		}
		mService = null;
	}

	private boolean bindToMarketBillingService() {
		// A new connection object for each bind; while mConnection is non-null, runRequest treats
		// a bind as under way and queues the request instead of binding a second time.
		mConnection = new ServiceConnection() {
			public void onServiceConnected(ComponentName name, IBinder service) {
				Log.d(TAG, "Billing service connected.");
				mService = IInAppBillingService.Stub.asInterface(service);
				// A restore is started on every connect, including a reconnect after a disconnect;
				// its work runs on its own thread, so the queued requests below do not wait for
				// it.
				new RestoreTransactions().run();
				while (!mPendingRequests.isEmpty()) {
					mPendingRequests.removeFirst().run();
				}
			}

			public void onServiceDisconnected(ComponentName name) {
				Log.d(TAG, "Billing service disconnected.");
				// mConnection is kept, so runRequest goes on queuing new requests until the system
				// connects again.
				mService = null;
			}
		};
		Intent intent = new Intent(Consts.MARKET_BILLING_SERVICE_ACTION);
		// The package makes the intent explicit; bindService rejects implicit service intents on
		// recent platform levels.
		intent.setPackage(Consts.MARKET_PACKAGE);
		boolean bound = false;
		try {
			bound = mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
		} catch (SecurityException e) {
			Log.e(TAG, e);
		}
		if (!bound) {
			Log.d(TAG, "Could not bind to the market billing service.");
			// Cleared so the next request tries to bind again.
			mConnection = null;
		}
		return bound;
	}

	abstract class BillingRequest {

		/**
		 * Runs at once when the service is connected, otherwise after it connects.
		 */
		boolean runRequest() {
			// Example: the first call with nothing bound binds, queues and returns true; a second
			// call before the service connects finds mConnection set and only queues.
			if (mService != null) {
				run();
				return true;
			}
			if (mConnection == null && !bindToMarketBillingService()) {
				return false;
			}
			mPendingRequests.add(this);
			return true;
		}

		abstract void run();
	}

	class CheckBillingSupported extends BillingRequest {

		@Override
		void run() {
			boolean supported = false;
			try {
				// A result of 0 means supported; any other code, or a remote failure, reports
				// false.
				supported = mService.isBillingSupported(Consts.BILLING_API_VERSION, mContext.getPackageName(),
						Consts.ITEM_TYPE_INAPP) == 0;
			} catch (RemoteException e) {
				Log.e(TAG, e);
			}
			ResponseHandler.checkBillingSupportedResponse(supported, Consts.ITEM_TYPE_INAPP);
		}
	}

	public class RequestPurchase extends BillingRequest {
		public final String mProductId;
		public final String mItemType;
		public final String mDeveloperPayload;

		RequestPurchase(String productId, String itemType, String developerPayload) {
			mProductId = productId;
			mItemType = itemType;
			mDeveloperPayload = developerPayload;
		}

		@Override
		void run() {
			String payload = mDeveloperPayload;
			// With no payload given, the Security nonce is sent as text; with neither a payload
			// nor a Security, the payload is null.
			if (payload == null && mSecurity != null) {
				payload = String.valueOf(mSecurity.getNonce());
			}
			ResponseCode responseCode;
			try {
				Bundle response = mService.getBuyIntent(Consts.BILLING_API_VERSION, mContext.getPackageName(),
						mProductId, mItemType, payload);
				responseCode = ResponseCode.valueOf(response.getInt(Consts.RESPONSE_CODE));
				// Only RESULT_OK brings a buy intent; every other code is only reported below.
				if (responseCode == ResponseCode.RESULT_OK) {
					PendingIntent pendingIntent = response.getParcelable(Consts.BUY_INTENT);
					ResponseHandler.buyPageIntentResponse(pendingIntent, new Intent());
				}
			} catch (RemoteException e) {
				Log.e(TAG, e);
				responseCode = ResponseCode.RESULT_ERROR;
			}
			// Reported after each run, whether the result is OK, an error code or a remote
			// failure.
			ResponseHandler.responseCodeReceived(mContext, this, responseCode);
		}
	}

	/**
	 * 取回已買未消耗的商品。服務器驗證會阻塞，所以在新線程上做。
	 */
	public class RestoreTransactions extends BillingRequest {

		@Override
		void run() {
			// Copied into finals before the thread starts, so a later unbind or setmSecurity does
			// not change what this pass uses.
			final IInAppBillingService service = mService;
			final Security security = mSecurity;
			final String packageName = mContext.getPackageName();
			new Thread() {
				public void run() {
					ResponseCode responseCode;
					String token = null;
					try {
						// Pages through the owned items: each response may carry a continuation
						// token, and the loop asks again with it until none comes back.
						do {
							Bundle owned = service.getPurchases(Consts.BILLING_API_VERSION, packageName,
									Consts.ITEM_TYPE_INAPP, token);
							responseCode = ResponseCode.valueOf(owned.getInt(Consts.RESPONSE_CODE));
							// A page that is not OK ends the loop and its code is reported; items
							// from earlier pages have already been delivered.
							if (responseCode != ResponseCode.RESULT_OK) {
								break;
							}
							ArrayList<String> dataList = owned.getStringArrayList(Consts.INAPP_PURCHASE_DATA_LIST);
							ArrayList<String> signatureList = owned.getStringArrayList(Consts.INAPP_DATA_SIGNATURE_LIST);
							// The data and signature lists run in parallel: index i of one matches
							// index i of the other.
							for (int i = 0; i < dataList.size(); i++) {
								deliver(service, packageName, security, dataList.get(i), signatureList.get(i));
							}
							token = owned.getString(Consts.INAPP_CONTINUATION_TOKEN);
						} while (!TextUtils.isEmpty(token));
					} catch (RemoteException e) {
						Log.e(TAG, e);
						responseCode = ResponseCode.RESULT_ERROR;
					}
					// Runs on the worker thread, not the main thread.
					ResponseHandler.responseCodeReceived(mContext, RestoreTransactions.this, responseCode);
				}
			}.start();
		}

		/**
		 * Throws RemoteException only from consumePurchase, which ends the rest of the pass
		 * through the catch in the loop.
		 */
		private void deliver(IInAppBillingService service, String packageName, Security security,
				String signedData, String signature) throws RemoteException {
			JSONObject purchase;
			try {
				purchase = new JSONObject(signedData);
			} catch (JSONException e) {
				Log.e(TAG, e);
				return;
			}
			// A missing Security counts as a failed check, so the order is saved instead of
			// consumed.
			if (security != null && security.verifyPurchase(signedData, signature)) {
				// Consumed before the state is reported, so a later restore will not list this
				// item again.
				service.consumePurchase(Consts.BILLING_API_VERSION, packageName, purchase.optString("purchaseToken"));
				// purchaseState is mapped by index, and a missing key gives 0 (PURCHASED); a
				// missing developerPayload is passed on as null.
				ResponseHandler.purchaseResponse(mContext, PurchaseState.valueOf(purchase.optInt("purchaseState")),
						purchase.optString("productId"), purchase.optString("orderId"),
						purchase.optLong("purchaseTime"), purchase.optString("developerPayload", null));
			} else {
				Log.d(TAG, "驗證未通過，保存訂單：" + purchase.optString("orderId"));
				LoseOrder order = new LoseOrder();
				order.orderId = purchase.optString("orderId");
				// Tagged with the current player's mid from Me.
				order.mid = Me.getInstance().mid;
				order.signedData = signedData;
				order.signedture = signature;
				MarketOrderUtil util = new MarketOrderUtil();
				util.saveLoseOrder(order);
				// Each order gets a fresh MarketOrderUtil, closed right after the save.
				util.close();
			}
		}
	}
}
