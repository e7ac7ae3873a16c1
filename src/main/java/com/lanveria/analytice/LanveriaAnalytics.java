/*
 * Static wrapper over the Metaps SDK for analytics and the offerwall. init sets up the SDK with
 * the application id and logging switch, and start and stop toggle analytics sending. onResume
 * builds and initializes an offerwall for the spot code. isInitialize reports whether that
 * offerwall is ready, launch opens it for a user and scenario, and confirmRewards asks the SDK to
 * confirm rewards.
 */
package com.lanveria.analytice;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.metaps.ads.AdSpot;
import com.metaps.analytics.Analytics;
import com.metaps.common.Metaps;

public class LanveriaAnalytics {
	private static final String APPLICATION_ID = "YOUR_METAPS_APPLICATION_ID";
	private static final String spotCode = "YOUR_SPOT_CODE";
	/**
	 * A single switch that drives both analytics logging in init and offerwall test mode in
	 * onResume.
	 */
	private static final boolean isdebug = false;
	 

    /**
     * Metaps SDKを初期化します。<br />
     * 
     * @param context    Context
     */
	public static void init(Context context){
		
			
		
		
		 Metaps.initialize(context, APPLICATION_ID);
		 Analytics.setLogEnabled(isdebug);
		 
		 
		 
		 System.out.print(" MyReceiver Analytics  init   ");
	}
	
    /**
     * <Metaps Analytics SDK>が解析情報の送信を開始されるようにします。
     * @param context Context
     */
	public static void start(Context context){
		Analytics.start(context);
	}
	
    /**
     * <Metaps Analytics SDK>の解析情報の送信を停止します。
     * @param context Context
     */
	public static void stop(Context context){
		Analytics.stop(context);
	}


	
	public static void onResume(Activity context){
		
		// Every call builds a new Offerwall and starts its initialization, so isInitialize can
		// read false until that preparation completes.
		AdSpot.Offerwall offerwall = new AdSpot.Offerwall(context, spotCode).setTestMode(isdebug);
		offerwall.initialize();
		System.out.print("MyReceiver onResume   ");
	}
	
	public static boolean isInitialize(){
		//Offerwallの表示準備が完了しているかどうか
		// true:完了   false:表示準備が出来て無い（広告掲載中/データ取得中）
		return 	AdSpot.Offerwall.isInitialized();
		
		
	}
	
	public static void  launch(Activity context ,String userId,String scenario){
		Log.d("MyReceiver LanveriaAnalytics launch", String.valueOf(userId));
		AdSpot.Offerwall.launch(context, userId, scenario);
	}
	
	
	
	public static void confirmRewards(){
		AdSpot.Offerwall.confirmRewards();
		
	}

}
