/*
 * Network state queries for the game: whether a connection is up, what kind it is as a string, and
 * the wifi signal as a level.
 */
package com.lanveria.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.lanveria.bigtwopoker.util.Util;

public class NetworkUtil {

	private static NetworkInfo active(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = active(context);
		// A null active network means there is no default network at all; a present one must also
		// be connected.
		return info != null && info.isConnected();
	}

	/** "none", "wifi", or the mobile network's kind (e.g. "NETWORK_TYPE_LTE"). */
	public static String getNetworkType(Context context) {
		NetworkInfo info = active(context);
		if (info == null || !info.isConnected()) {
			return "none";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}
		// Any connected network other than wifi is named by its subtype through
		// Util.getNetworkType.
		return Util.getNetworkType(info.getSubtype());
	}

	/** The wifi signal in 0..levelCount-1; 0 when no wifi is connected. */
	public static int getWifiLevel(Context context, int levelCount) {
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo wi = wm.getConnectionInfo();
		// A network id of -1 means wifi is not connected to any configured network.
		if (wi == null || wi.getNetworkId() == -1) {
			return 0;
		}
		return WifiManager.calculateSignalLevel(wi.getRssi(), levelCount);
	}
}
