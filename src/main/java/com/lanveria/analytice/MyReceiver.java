/*
 * Receives offerwall reward callbacks and turns each offer outcome into a JSON message for
 * HandlerManager. Both callbacks read the same offer fields and log them. They then sort the offer
 * by status into three cases: a wait prompt, an already-downloaded prompt, or a full report of the
 * offer details. The boolean they return is false only in the first case. The only state kept
 * across calls is the point total, which only retrieve updates.
 */
package com.lanveria.analytice;

import android.util.Log;

import com.lanveria.app.core.HandlerManager;
import com.lanveria.util.JsonUtil;
import com.metaps.ads.offerwall.AdSpotOfferwallReceiver;
import com.metaps.ads.offerwall.Offer;

import java.util.TreeMap;

 class MyReceiver implements AdSpotOfferwallReceiver{
	private String userId ;
	/**
	 * Running sum of every rewardAmount passed to retrieve on this instance; nothing in this class
	 * reads it back.
	 */
	private int point;
	    
	 @Override
	    public boolean retrieve(int rewardAmount, Offer offer) {
		 
		Log.d("MyReceiver retrieve", String.valueOf(userId));
		// The sum is updated before the status check, so offers that end in the wait branch are
		// still counted.
		this.point += rewardAmount;
			String appId  = offer.getAppId();
			String appName = offer.getAppName();
			String packageName = offer.getPackageName();
			String senario = offer.getScenario();
			int rewardForMedia = offer.getRewardForMedia();
			int rewardForuser = offer.getRewardForUser();
			int status = offer.getStatus();
			String errorcode = offer.getErrorCode();
			
			Log.d("MyReceiver retrieve appId", appId);
			Log.d("MyReceiver retrieve appName", appName);
			Log.d("MyReceiver retrieve packageName", packageName);
			Log.d("MyReceiver retrieve senario", senario);
			Log.d("MyReceiver retrieve rewardForMedia", Integer.toString(rewardForMedia));
			Log.d("MyReceiver retrieve rewardForuser", Integer.toString(rewardForuser));
			Log.d("MyReceiver retrieve status", Integer.toString(status));
			Log.d("MyReceiver retrieve errorcode", errorcode);
			
			 System.out.print("MyReceiver retrieve");
			 
			 boolean boo;
			 
			// This status list is tested first, so one of these six values takes this branch even
			// when the error code would match the next branch. The prompt goes out under handler
			// code 2402 and the method returns false.
			if(11==status||12==status||21==status||22==status||31==status||32==status){
				 String msg = "retrieve -請稍後...";
				 TreeMap<String, Object> cdata = new TreeMap<String, Object>();
				 cdata.put("msg", msg);
				 JsonUtil json = new JsonUtil(cdata);
				 HandlerManager.getHandlerManager().handler(2402, json.toString(),"LanveriaAnalyticsPrompt");
				 boo = false;
			 }else if(101==status||102==status||"e012-01-006".equals(errorcode)){ 
				 
				 // Status 101 or 102, or this exact error code, sends a different prompt under
				 // 2402 but returns true. Calling equals on the constant also copes with a null
				 // errorcode.
				 String msg = "retrieve - 您已經下載過此應用";
				 TreeMap<String, Object> cdata = new TreeMap<String, Object>();
				 cdata.put("msg", msg);
				 JsonUtil json = new JsonUtil(cdata);
				 HandlerManager.getHandlerManager().handler(2402, json.toString(),"LanveriaAnalyticsPrompt");
				 boo = true;
			 }else{
			 
				 // Every remaining status is reported with all offer fields plus the reward amount
				 // under handler code 2401.
				 TreeMap<String, Object> cdata = new TreeMap<String, Object>();
				 cdata.put("appId", appId);
				 cdata.put("appName", appName);
				 cdata.put("packageName", packageName);
				 cdata.put("senario", senario);
				 cdata.put("rewardForMedia", rewardForMedia);
				 cdata.put("rewardForuser", rewardForuser);
				 cdata.put("status", status);
				 cdata.put("errorcode", errorcode);
				 cdata.put("currencyAmount", rewardAmount);
				 
				 JsonUtil json = new JsonUtil(cdata);
				 HandlerManager.getHandlerManager().handler(2401, json.toString(),"getWifiSignalLevel");  
				 boo = true;
			 }
			
		
	        
		 
			 
	        return boo;
	 
	    }

	 @Override
	    public boolean finalizeOnError(Offer offer) {
		 // Mirrors retrieve's three-way split for offers that end in error, but it leaves the
		 // point total unchanged.
		 Log.d("MyReceiver finalizeOnError userId", String.valueOf(userId));
		 
			String appId  = offer.getAppId();
			String appName = offer.getAppName();
			String packageName = offer.getPackageName();
			String senario = offer.getScenario();
			int rewardForMedia = offer.getRewardForMedia();
			int rewardForuser = offer.getRewardForUser();
			int status = offer.getStatus();
			String errorcode = offer.getErrorCode();
			
			Log.d("MyReceiver finalizeOnError appId", appId);
			Log.d("MyReceiver finalizeOnError appName", appName);
			Log.d("MyReceiver finalizeOnError packageName", packageName);
			Log.d("MyReceiver finalizeOnError senario", senario);
			Log.d("MyReceiver finalizeOnError rewardForMedia", Integer.toString(rewardForMedia));
			Log.d("MyReceiver finalizeOnError rewardForuser", Integer.toString(rewardForuser));
			Log.d("MyReceiver finalizeOnError status", Integer.toString(status));
			Log.d("MyReceiver finalizeOnError errorcode", errorcode);
			
			 System.out.print("MyReceiver finalizeOnError");
			 
	        boolean boo;
	        
	        // The same six status values as in retrieve give a wait prompt under 2402 and a false
	        // return.
	        if(11==status||12==status||21==status||22==status||31==status||32==status){
	        	String msg = "finalizeOnError -請稍後...";
				 TreeMap<String, Object> cdata = new TreeMap<String, Object>();
				 cdata.put("msg", msg);
				 JsonUtil json = new JsonUtil(cdata);
				 HandlerManager.getHandlerManager().handler(2402, json.toString(),"LanveriaAnalyticsPrompt");
				 boo = false;
	        	
			 }else if(101==status||102==status||"e012-01-006".equals(errorcode)){ 
				 // Matches retrieve's already-downloaded test on status or error code and returns
				 // true.
				 String msg = "finalizeOnError - 您已經下載過此應用";
				 TreeMap<String, Object> cdata = new TreeMap<String, Object>();
				 cdata.put("msg", msg);
				 JsonUtil json = new JsonUtil(cdata);
				 HandlerManager.getHandlerManager().handler(2402, json.toString(),"LanveriaAnalyticsPrompt");
				 boo = true;
			 }else{
			 
				 
				 // Unlike retrieve, this report carries no currencyAmount entry and uses a
				 // different third argument for the 2401 call.
				 TreeMap<String, Object> cdata = new TreeMap<String, Object>();
				 cdata.put("appId", appId);
				 cdata.put("appName", appName);
				 cdata.put("packageName", packageName);
				 cdata.put("senario", senario);
				 cdata.put("rewardForMedia", rewardForMedia);
				 cdata.put("rewardForuser", rewardForuser);
				 cdata.put("status", status);
				 cdata.put("errorcode", errorcode);
				 
				 JsonUtil json = new JsonUtil(cdata);
				 HandlerManager.getHandlerManager().handler(2401, json.toString(),"LanveriaAnalyticsGetMoney");  
				 boo = true;
			 }
	       
			return boo;
	    }

	}
