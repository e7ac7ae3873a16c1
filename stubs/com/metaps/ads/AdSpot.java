/*
 * Stand-in for the Metaps ad class com.metaps.ads.AdSpot and its Offerwall (an outside ad
 * service, not rebuilt). Only the members the project calls. There is no ad server: initialize()
 * marks the offer wall ready, launch() shows nothing and logs that no offers exist, and
 * confirmRewards() finds no rewards, so no AdSpotOfferwallReceiver is ever called.
 */
package com.metaps.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class AdSpot {

	public static class Offerwall {
		private static final String TAG = "AdSpot.Offerwall";
		private static boolean sInitialized;
		private final String mSpotCode;
		private boolean mTestMode;

		public Offerwall(Context context, String spotCode) {
			mSpotCode = spotCode;
		}

		public Offerwall setTestMode(boolean testMode) {
			mTestMode = testMode;
			return this;
		}

		public void initialize() {
			sInitialized = true;
			Log.i(TAG, "initialize " + mSpotCode + (mTestMode ? " (test)" : ""));
		}

		public static boolean isInitialized() {
			return sInitialized;
		}

		public static void launch(Activity activity, String userId, String scenario) {
			Log.i(TAG, "launch user " + userId + " scenario " + scenario + ": no offers");
		}

		public static void confirmRewards() {
			Log.i(TAG, "confirmRewards: no rewards");
		}
	}
}
