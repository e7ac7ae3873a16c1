/*
 * Links in-app purchases to a shared checkout helper. init fetches the GoogleCheckoutHelper bound
 * to AppActivity.mActivity, registers a purchase listener and calls onCreate on it. callPay then
 * stores the product and order and asks the helper to buy, and onActivityResult hands the activity
 * result back to the helper. setData fills the same static order fields from a JSON string. The
 * IabHelper-style callbacks keep static premium and coins flags up to date from inventory and
 * purchase results.
 */
package com.lanveria.iap.v3;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.lanveria.app.common.Logger;
import com.lanveria.cdd.R;
import com.lanveria.iap.util.IabHelper;
import com.lanveria.iap.util.IabResult;
import com.lanveria.iap.util.Inventory;
import com.lanveria.made.AppActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IapCenter extends AppActivity implements GoogleCheckoutHelper.PurchaseFinishedListener {
	public static final String TAG="IapCenter";

	/**
	 * Created on the first getInstance call; the constructor is private, so getInstance is the
	 * only way to obtain it.
	 */
	private static IapCenter instance=null;
	/**
	 * Stays null until init runs, and callPay only logs an error while it is null.
	 */
	private static GoogleCheckoutHelper mHelper=null;
	
	private static String base64EncodedPublicKey ="YOUR_BASE64_ENCODED_PUBLIC_KEY";
	
	private static final String SKU_GAS = "gas";
	private static final String SKU_PREMIUM = "premium";
	/**
	 * Starts empty, so the inventory coins check tests whatever SKU string it holds when the
	 * callback fires.
	 */
	protected static String SKU_COINS="";
	
	// Does the user have the premium upgrade?
	private static boolean mIsPremium = false;
	private static boolean mIsContainCoins = false;
	
	protected boolean isSecurity = false;    //是否调用安全通道
	protected String  data ="";
	
	/**
	 * These three are static, so every instance shares them and each setData or callPay overwrites
	 * them.
	 */
	protected static String productId = "";
	protected static String lanveria_order = "";
	protected static String chips="";

	protected com.lanveria.iap.util.Purchase curPurchase = null;
	
	int mTank;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.d(TAG, "onActivityResult("+requestCode+","+resultCode+","+data);
		
		// Every result goes to the helper without checking requestCode here; the helper decides
		// what to do with it.
		GoogleCheckoutHelper.getInstance(this).onActivityResult(requestCode, resultCode, data);
		
        Logger.d(TAG, "onActivityResult handled by IABUtil.");
		
	}
	
	public static String getPublicKey(){
		return base64EncodedPublicKey;
	}
	
	/**
	 * Although this is an instance method, it writes a static field, so every later getPublicKey
	 * call sees the new key.
	 */
	public void setPublicKey(String pubKey){
		base64EncodedPublicKey = pubKey;
	}
	
	public static IapCenter getInstance(){
		if(instance==null){
			instance=new IapCenter();
		}
		return instance;
	}
	private IapCenter(){
		super();
	}
	
	public void setData(String data){
		isSecurity = false;
		// For data {"productId":"p1","orderId":"o9","chips":"100"}, genOrderInfo sets productId
		// p1, lanveria_order o9 and chips 100.
		this.data = data;
		
		genOrderInfo();
		
	}
	
	private void genOrderInfo(){
		// getString throws on a missing key, and the catch only prints it. If chips is missing,
		// productId and the order are already updated but chips keeps its old value. Text that is
		// not valid JSON leaves all three fields unchanged.
		try {
			JSONObject jsonResult = new JSONObject(data);
			productId = jsonResult.getString("productId");
			lanveria_order = jsonResult.getString("orderId");
			chips = jsonResult.getString("chips");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
	}
	
	public void init(){
		Logger.d(TAG, "IapCenter init.");
		// The guard means the helper is fetched and bound only on the first init.
		if(mHelper==null){
			mHelper = GoogleCheckoutHelper.getInstance(AppActivity.mActivity);
			mHelper.setPurchaseFinishedListener(this);
		}
				
		// This runs on every init and comes after the registration above, so the status from the
		// helper is logged here.
		mHelper.setPurchaseFinishedListener(new GoogleCheckoutHelper.PurchaseFinishedListener() {
			
			@Override
			public void onPurchaseFinished(int status) {
				Logger.d("Checkout", "PurchaseFinish status:"+status);
			}
		});
		
		// onCreate is called on every init, even when the helper already existed.
		mHelper.onCreate();
	}
	
	public void callPay(String productId, String lanveria_order, String param){
		// This assigns the static field through the instance.
		this.productId = productId;
		IapCenter.lanveria_order = lanveria_order;
		
		try{
			// Exceptions from the request are printed and swallowed, so the caller gets no sign
			// that it failed.
			if(mHelper!=null){
				Log.d("Checkout","請求購買");
				mHelper.requestPurchase(this.productId, IapCenter.lanveria_order, param);
			}else{
				Log.e("Checkout", "mHelper 為空");
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		// This is logged whether or not a request was made.
		Logger.d("Checkout", "--------GoogleCheckOut-3----------productID: "+this.productId+",lanveria_order: "+IapCenter.lanveria_order);
	
		
	}
	
	// Listener called when querying the owned items finishes
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
	    @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
	        Logger.d(TAG, "Query inventory finished.");
	
	        // Is it a failure?
	        if (result.isFailure()) {
	           Logger.d(TAG, "Failed to query inventory: " + result);
	            return;
	        }
	
	        Logger.d(TAG, "Query inventory was successful----------------HAHAHAH----------");
	
	        // Do we have the premium upgrade?
	        mIsPremium = inventory.hasPurchase(SKU_PREMIUM);
	        Logger.d(TAG, "User is " + (mIsPremium ? "PREMIUM" : "NOT PREMIUM"));
	
	        // Do we own the coins item?
	        mIsContainCoins = inventory.hasPurchase(SKU_COINS);
	        Logger.d(TAG, "User is " + (mIsContainCoins ? "COINS" : "NOT COINS"));
	
	        // The loop only logs each SKU and changes no state.
	        List<com.lanveria.iap.util.Purchase> proList = inventory.getAllPurchases();
	        int listSize = proList.size();
	        Logger.d(TAG, "----ProListSize---"+listSize);
	        
	        if(listSize>0){
	        	for(int i=0;i<listSize;i++){
	        		com.lanveria.iap.util.Purchase purchase = proList.get(i);
	        		if(purchase!=null){
	        			Logger.d(TAG, "----mSku---"+purchase.mSku);
	        		}
	        	}
	        }
	        
	        // If the coins item is owned, only log it and leave the UI as it is
	        if (inventory.hasPurchase(SKU_COINS)) {
	            Logger.d(TAG, "We have gas. Consuming it.");
	            return;
	        }
	        // Only reached when the coins SKU is not owned.
	        updateUi();
	        setWaitScreen(false);
	        Logger.d(TAG, "Initial inventory query finished; enabling main UI.");
	    }
	};

	// Callback for when a consumption is finished
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
	    @Override
        public void onConsumeFinished(com.lanveria.iap.util.Purchase purchase, IabResult result) {
	        Logger.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

	        // Either way, the UI is refreshed and the wait screen is cleared below.
	        if (result.isSuccess()) {
	            Logger.d(TAG, "Consumption successful. Provisioning.");
	        }
	        else {
	            Logger.d(TAG, "Error while consuming: " + result);
	        }
	        updateUi();
	        setWaitScreen(false);
	        Logger.d(TAG, "End consumption flow.");
	    }
	};

	/**
	 * These four bodies are empty and loadData always returns false, so callbacks that call them
	 * have no visible effect here.
	 */
	public void updateUi() {
	}
	
    void setWaitScreen(boolean set) {
	}
	
    void saveData(String archiveName) {
    }

    boolean loadData(String archiveName) {
        return false;
    }

	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
	    @Override
        public void onIabPurchaseFinished(IabResult result, com.lanveria.iap.util.Purchase purchase) {
	        Logger.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

	        // On failure only the wait screen is cleared, and no flag changes.
	        if (result.isFailure()) {
	            Logger.d(TAG, "Error purchasing: " + result);
	            setWaitScreen(false);
	            return;
	        }

	        Logger.d(TAG, "Purchase successful.");

	        // A gas purchase only logs and leaves the wait screen as it was. A SKU other than gas
	        // or premium matches neither branch.
	        if (purchase.getSku().equals(SKU_GAS)) {
	            Logger.d(TAG, "Purchase is gas. Starting gas consumption.");
	        }
	        else if (purchase.getSku().equals(SKU_PREMIUM)) {
	            // bought the premium upgrade!
	            Logger.d(TAG, "Purchase is premium upgrade. Congratulating user.");
	            mIsPremium = true;
	            updateUi();
	            setWaitScreen(false);
	        }
	    }
	};
	
	@Override
	public void onPurchaseFinished(int finish) {
		// Only status 1 shows the success toast; every other value, including 0, shows the failure
		// toast.
		if(1==finish){
			Toast.makeText(this, this.getString(R.string.purchase_success), Toast.LENGTH_LONG).show();
		}else{
			Toast.makeText(this, this.getString(R.string.purchase_failed), Toast.LENGTH_LONG).show();
		}
	}
	
}
