/*
 * Stand-in for the game engine's network helper, com.lanveria.made.APNUtil (not rebuilt): asks
 * the ConnectivityManager.
 */
package com.lanveria.made;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class APNUtil {

	/** Some network is connected. */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] all = cm.getAllNetworkInfo();
		if (all != null) {
			for (NetworkInfo info : all) {
				if (info != null && info.isConnected()) {
					return true;
				}
			}
		}
		return false;
	}

	/** The active network is connected. */
	public static boolean isActiveNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
