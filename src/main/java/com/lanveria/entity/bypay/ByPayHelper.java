/*
 * Connects JSON requests from the game script to the ByPayApi payment library and reports purchase
 * results back to Lua. initByPay checks a JSON config, builds the library's parameter map,
 * registers a preload-finished receiver and then calls ByPayApi.init. payDirectly starts a
 * purchase whose callback stores the created order id in the static mOrderid; on success it passes
 * the result message to onPaySuccessCheckout or onPaySuccessTWMobile, which send that order id
 * with the signature data to Lua. createByPayView and delByPayView create and remove an embedded
 * goods view held in the static mEmbedView.
 */
package com.lanveria.entity.bypay;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lanveria.app.core.HandlerManager;
import com.lanveria.enginecdd.CddApplication;
import com.lanveria.enginecdd.Game;
import com.lanveria.made.AppActivity;
import com.lanveria.payment.model.PayModelEnum;
import com.lanveria.payment.pay.common.LanveriaPayResultCodes;
import com.lanveria.payment.pay.interfaces.ByPayCallback;
import com.lanveria.payment.util.LanveriaPayUtil;
import com.lanveria.payment.util.ByPayApi;
import com.lanveria.payment.view.ShoppingViewInterface;
import com.lanveria.util.JsonUtil;
import com.lanveria.widget.EmbedView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ByPayHelper {
	/**
	 * Set by createByPayView and cleared by delByPayView; a second create overwrites the reference
	 * without calling delView on the earlier view.
	 */
	private static EmbedView mEmbedView = null;

	public static void initByPay(String jsonstr) {
		if(jsonstr != "") {
			
			try {
				JSONObject jsonObject = new JSONObject(jsonstr);
				if(jsonObject != null){
					// optString yields an empty string for an absent key, so the checks below
					// treat absent and empty fields alike, and the equals calls on the optional
					// flags below get an empty string, not null.
					String sid = jsonObject.optString("sid");
					String appid = jsonObject.optString("appid");
					String sitemid = jsonObject.optString("sitemid");
					String mid = jsonObject.optString("mid");
					String gameVersion = jsonObject.optString("gameVersion");
					String payCnHost = jsonObject.optString("payCnHost");
					String isPrintLog = jsonObject.optString("isPrintLog");
					String useDebugApi = jsonObject.optString("useDebugApi");
					String debugOperator = jsonObject.optString("debugOperator");
					String goodsApi = jsonObject.optString("goodsApi");
					
					// Any empty required field makes the method return before a receiver is
					// registered or the library is initialised.
					if(sid == null || sid.equals("")) return;
					if(appid == null || appid.equals("")) return;
					if(sitemid == null || sitemid.equals("")) return;
					if(mid == null || mid.equals("")) return;
					if(payCnHost == null || payCnHost.equals("")) return;
					// The fallback is a URL template with three %s placeholders, whose query names
					// are sid, appid and pmode.
					if(goodsApi == null || goodsApi.equals("")){
						goodsApi = "http://pay.vendor.example/get_product_api.php?sid=%s&appid=%s&pmode=%s";
					}
					
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("sid", sid);
					params.put("appid", appid);
					params.put("sitemid", sitemid);
					params.put("mid", mid);
					
					params.put("gameVersion", gameVersion);
					params.put("payCnHost", payCnHost);
					params.put("goodsApi", goodsApi);
					// The payment version depends on the running package: the package
					// com.lanveria.cdd sends v2.1.0, and any other package sends v2.0.0.
					if(AppActivity.mActivity.getPackageName().equals("com.lanveria.cdd")) {
						params.put("pversion", "v2.1.0");
					} else {
						params.put("pversion", "v2.0.0");
					}
					
					// Optional flags are put in the map only when set: "1" for the two switches,
					// non-empty for debugOperator, so {"isPrintLog":"0"} leaves the key out.
					if(isPrintLog.equals("1")){
						params.put("isPrintLog", isPrintLog);
					}
					if(useDebugApi.equals("1")){
						params.put("useDebugApi", useDebugApi);
					}
					if(!debugOperator.equals("")){
						params.put("debugOperator", debugOperator);
					}
					
					// The receiver is registered before ByPayApi.init starts, and each successful
					// call registers one more receiver.
					registerReceiver();
					ByPayApi.init(CddApplication.getInstance(), params);
				}	
			} catch (Exception e) {
				Log.e("ByPayHelper", "initByPay failed", e);
			}
		}	
    }
	/**
	 * Latest order id: written on the UI thread by onOrderCreated and read by both success
	 * handlers as orderId; null until the first order is created, and shared by all payments.
	 */
	static String mOrderid;
	/**
	 * Forwards the result to the payment library, then casts Game.mActivity to Game to show its
	 * background dialog, so that activity must be a Game.
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		ByPayApi.notifyonActivityResult(requestCode, resultCode, data);
		((Game)Game.mActivity).showBackgroundDialog();
	}
	
	/**
	 * Expects "<data>-TWMOBILE_PURCHASE_DATA-<signature>"; only the part after the marker is used,
	 * URL-encoded as UTF-8. Without the marker the split yields one element and nothing is sent to
	 * Lua.
	 */
	public static void onPaySuccessTWMobile(String msg) {
		String[] msgArr = msg.split("-TWMOBILE_PURCHASE_DATA-");
		if (msgArr.length > 1) {	
            try {    
				String dataSignature = msgArr[1];
				Map<String,String> jsonResult = new HashMap<String, String>();
				jsonResult.put("dataSignature" , URLEncoder.encode(dataSignature, "UTF-8"));
				jsonResult.put("orderId" , mOrderid);
				final JsonUtil util = new JsonUtil(jsonResult);
				// The Lua event is raised on the Lua thread; the JSON is built first so the
				// runnable only reads the final util.
				Game.mActivity.runOnLuaThread(new Runnable(){
	    	    		@Override
	    	    		public void run() {
	    	    			HandlerManager.getHandlerManager().luaCallEvent("onTWMobilePay", util.toString());
	    	    		}
	    	    	});
            } catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (Exception e){e.printStackTrace();}
        }
	}
	/**
	 * Expects "<purchaseData>-INAPP_PURCHASE_DATA-<signature>". For "P-INAPP_PURCHASE_DATA-S", "P"
	 * becomes Base64 "UA==" (NO_WRAP adds no line breaks) and then "UA%3D%3D" after URL encoding.
	 * A message ending in the marker splits to one element, because split drops trailing empty
	 * strings, so it is ignored.
	 */
	public static void onPaySuccessCheckout(String msg) {
        String[] msgArr = msg.split("-INAPP_PURCHASE_DATA-");
        
		if (msgArr.length > 1) {
			String purchaseData = msgArr[0];
			String dataSignature = msgArr[1];	
				if (purchaseData != null && dataSignature != null) {
	                // getBytes and the one-argument URLEncoder.encode both use the platform
	                // default charset.
	                String base64SignedData = Base64.encodeToString(purchaseData.getBytes(), Base64.NO_WRAP);				
	                Map<String,String> jsonResult = new HashMap<String, String>();
	                jsonResult.put("base64SignedData" , URLEncoder.encode(base64SignedData));
	                jsonResult.put("dataSignature" , URLEncoder.encode(dataSignature));
	                jsonResult.put("orderId" , mOrderid);
	                final JsonUtil util = new JsonUtil(jsonResult);
	                Log.v("UniPayHelper --- onActivityResult", "purchaseDataAndSignature:"+util.toString());
	    			// 回调LUA
	    	    	Game.mActivity.runOnLuaThread(new Runnable(){
	    	    		@Override
	    	    		public void run() {
	    	    			HandlerManager.getHandlerManager().luaCallEvent("onCheckoutPay", util.toString());
	    	    		}
	    	    	});
	            }
		}
	}
	
	/**
	 * Any failure while parsing, or while building the purchase before the payment call, is logged
	 * and shown as a failure toast on the UI thread.
	 */
	public static void payDirectly(String jsonstr) {
		if(jsonstr != ""){
			try {
				JSONObject jsonObject = new JSONObject(jsonstr);
				if(jsonObject != null){
					String pamount = jsonObject.optString("pamount");
					String ptype = jsonObject.optString("ptype");
					String getname = jsonObject.optString("getname");
					String pmode = jsonObject.optString("pmode");// 服务端支付方式id
					String flow = jsonObject.optString("flow");// 配置类型 （0 充值配置--> 游戏内的充值；1 道具配置--> 游戏内的道具直购）
					String pchips = jsonObject.optString("pchips");
					String productId = jsonObject.optString("productId");
					payDirectly(pamount,ptype,getname,pmode,flow,pchips,productId);
				}
				
			} catch (Exception e) {
				Log.e("ByPayHelper", "payDirectly failed", e);
				Game.mActivity.runOnUiThread(new Runnable(){
					@Override
					public void run() {
						Toast.makeText(Game.mActivity, "支付失败", Toast.LENGTH_LONG).show();
					}
				});
			}
		}
	}
	
	//不显示商城列表直接购买指定商品
	private static void payDirectly(String pamount,String ptype,String getname,
			String pmode,String flow,String pchips,String productId) {
		// Maps request fields to the library's keys: pamount goes to "amt" and getname to "desc";
		// the other fields keep their names.
		HashMap<String,String> paramsMap= new HashMap<String, String>();
		paramsMap.put("amt", pamount);
		paramsMap.put("ptype", ptype);
		paramsMap.put("desc", getname);
		paramsMap.put("flow", flow);
		paramsMap.put("pchips", pchips);
		paramsMap.put("pmode", pmode);
		paramsMap.put("productId", productId);
		
		// flow is also written into the library's basic info, so it matches this purchase;
		// createByPayView requests its goods view with flow "0".
		ByPayApi.updateBasicInfo(new BasicNameValuePair("flow", flow));	
		PayModelEnum pmodel = PayModelEnum.getModelByPmode(pmode);
		ByPayCallback mCallback = new ByPayCallback(){
			@Override
			public void onPaySuccess(LanveriaPayResultCodes code, String msg) {
				Log.v("onPaySuccess", "code:"+code+" msg:"+msg);
				// The in-app marker is checked first, so a message with both markers goes only to
				// onPaySuccessCheckout. The success toast is shown even when neither marker
				// matches.
				if(msg != null && msg!=""){
					if (msg.indexOf("-INAPP_PURCHASE_DATA-") != -1) {// 服务端支付回调信息中包含具有该key的数据，则调用
						ByPayHelper.onPaySuccessCheckout(msg);
					} else if (msg.indexOf("-TWMOBILE_PURCHASE_DATA-") != -1) {
						ByPayHelper.onPaySuccessTWMobile(msg);
					}
				}	
				Game.mActivity.runOnUiThread(new Runnable(){
					@Override
					public void run() {
						Toast.makeText(Game.mActivity, "支付成功", Toast.LENGTH_LONG).show();
					}
				});
			}

			@Override
			public void onPayFailure(LanveriaPayResultCodes code, String msg) {
				Log.v("onPayFailure", "code:"+code+" msg"+msg);
				Game.mActivity.runOnUiThread(new Runnable(){
					@Override
					public void run() {
						Toast.makeText(Game.mActivity, "支付失败", Toast.LENGTH_LONG).show();
					}
				});
			}
			
			@Override
			public void onOrderCreated(final String orderId, String pmode,
					HashMap<?, ?> paramsMap) {
				Log.v("onOrderCreated", "pmode"+pmode+" orderId:"+orderId);
				// mOrderid is set inside this UI-thread runnable, so success handlers see the new
				// id only after the runnable has run.
				Game.mActivity.runOnUiThread(new Runnable(){
					public void run() {
						//保存订单号
						mOrderid = orderId;
						Toast.makeText(Game.mActivity, "正在支付中请稍等", Toast.LENGTH_LONG).show();
					}
				});
			}
		};
		// A failure to start the payment shows the exception text as a toast and is not logged.
		try {
			LanveriaPayUtil.payDirectly(Game.mActivity, paramsMap, pmodel,mCallback);
		} catch (Exception e) {
			Game.mActivity.runOnUiThread(new Runnable(){
				@Override
				public void run() {
					Toast.makeText(Game.mActivity, e.toString(), Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	/**
	 * The embedded view is removed and the field cleared before the JSON is read. The library is
	 * destroyed only for {"isDestroyByPay":1}; a missing or non-numeric key makes getInt throw
	 * JSONException, which is ignored, so notifyDestroy is skipped.
	 */
	public static void delByPayView(String jsonstr) {
		if(mEmbedView != null){
			mEmbedView.delView();
		}
		mEmbedView = null;
		if(jsonstr != null && jsonstr != ""){
			try {
				JSONObject json = new JSONObject( jsonstr);
				if (json.getInt("isDestroyByPay")==1) {
					ByPayApi.notifyDestroy();
				}
			}catch (JSONException e) {}
							
		}
	}
	/**
	 * Needs integer keys x, y, width and height; if any is missing, the method returns before any
	 * view is created. The goods view fills the EmbedView's inner group.
	 */
	public static void createByPayView(String jsonstr) {
		if(jsonstr != ""){
			int x;
			int y;
			int w;
			int h;
			try {
				JSONObject jsonResult = new JSONObject(jsonstr);
				x = jsonResult.getInt("x");
				y = jsonResult.getInt("y");
				w = jsonResult.getInt("width");
				h = jsonResult.getInt("height");
				
			} catch (JSONException e) {
				return;
			}
			ByPayCallback mCallback = new PayViewCallback();
			mEmbedView = new EmbedView(Game.mActivity, x, y, w, h);
			ViewGroup byViewPanel = mEmbedView.getInnerViewGroup();
			ShoppingViewInterface mShoppingViewInterface = ByPayApi.requestGoodsView(Game.mActivity, mCallback, new BasicNameValuePair("flow", "0"));
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			View byPayView = mShoppingViewInterface.getView();
			// The shopping view may still be attached to an earlier panel, and addView throws if
			// the child already has a parent, so it is detached first.
			if (byPayView.getParent()!= null) {
				ViewGroup oldParent = (ViewGroup)byPayView.getParent();
				oldParent.removeView(byPayView);
			}
			byViewPanel.addView(byPayView, params);
		}
	}
			
	/**
	 * The receiver instance is not kept, so this class cannot unregister it later.
	 */
	public static void registerReceiver() {
        BroadcastReceiver initFinishReceiver = new InitFinishReceiver();
        Game.mActivity.registerReceiver( initFinishReceiver,new IntentFilter(ByPayApi.ACTION_PRELOAD_FINISHED));
   }
}
