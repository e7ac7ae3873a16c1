/*
 * Sends an install-tracking GET request on a background thread, carrying the campaign id, the
 * device IP, the Android ID, the telephony device ID and the install referrer. InstallReceiver
 * stores the referrer in the private mobvista preferences when its broadcast arrives, and run()
 * reads it back from there. A report sent before that broadcast therefore carries an empty
 * referrer. The reply is only logged; nothing is returned or retried.
 */
package com.lanveria.bigtwopoker.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.net.Config;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class Mobvista implements Runnable {
	private static final String TAG = "Mobvista";
	private Context context;
	
	public static void report(Context context) {
		// Each call creates its own instance and thread, so the network request never runs on the
		// caller's thread.
		Mobvista m = new Mobvista();
		m.context = context;
		new Thread(m).start();
	}
	
	private String getIMEI() {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId can return null, in which case the parameter is sent empty; reading it
		// requires the phone-state permission.
		String deviceId = tm.getDeviceId();
		if(deviceId == null) deviceId = "";
		return deviceId;
	}
	
	private String getAndroidID() {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if(androidId == null) androidId = "";
		return androidId;
	}

	@Override
	public void run() {
		// A Mobvista run without report() has no context and stops here.
		if (context == null) {
			Log.e(TAG, "Received uninitialized context!");
			return;
		}
		HttpURLConnection conn = null;
		InputStream is = null;
		try {
			StringBuffer ping = new StringBuffer("http://stat.mobvista.com/sta/s2s.php");
			ping.append("?mobvista_pl=").append("android");
			ping.append("&mobvista_campid=").append(Config.MOBVISTA_CAMPID);
			ping.append("&mobvista_ip=").append(Util.getRealIp());
			ping.append("&mobvista_devid=").append(getAndroidID());
			ping.append("&mobvista_phoneid=").append(getIMEI());
			
			SharedPreferences settings = context.getSharedPreferences("mobvista", Context.MODE_PRIVATE);
			String ref = settings.getString("ref", "");
			// The referrer is URL-encoded because it is free text from the broadcast; it is empty
			// when none was stored.
			ping.append("&mobvista_ref=").append(URLEncoder.encode(ref, "UTF-8"));
			
			String pingString = ping.toString();
			Log.v(TAG, "Download tracking ping: " + pingString);
			URL url = new URL(pingString);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			// Only the connect timeout is set; no read timeout is set here.
			conn.setConnectTimeout(10000);
			conn.connect();
			is = conn.getInputStream();
			
			int responseCode = conn.getResponseCode();
			// A non-200 reply body is not read. A body that is exactly "yes" after trimming counts
			// as success and anything else as failure, and both outcomes are only logged.
			if(responseCode == 200) {
				BufferedReader br = new BufferedReader(new InputStreamReader(is));
				String s;
				StringBuilder sb = new StringBuilder();
				while((s=br.readLine()) != null){
					sb.append(s);
				}
				String msg = sb.toString().trim();
				Log.v(TAG, msg);
				if(msg.equals("yes")) {
					Log.v(TAG, "Success");
				} else {
					Log.v(TAG, "Fail");
				}
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		} finally {
			// Closes the stream and then the connection whatever happened; a failure while closing
			// is ignored.
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
	
	/**
	 * Overwrites the stored "ref" with this broadcast's "referrer" extra, or "" when absent, for
	 * the next report().
	 */
	public static class InstallReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(TAG, "onReceive:" + intent.getAction());
			String referer = null;
			Bundle b = intent.getExtras();
			if (b != null) {
				referer = b.getString("referrer");
				// Falls back to the key spelled referer when referrer is absent.
				if (referer == null) referer = b.getString("referer");
			}
			// 通过receiver获取的referer可能为null, 因此保证referer不为null
			if(referer == null) referer = "";
			
			SharedPreferences settings = context.getSharedPreferences("mobvista", Context.MODE_PRIVATE);
			// commit writes synchronously before onReceive returns.
			settings.edit().putString("ref", referer).commit();
			Log.d(TAG, "referer:" + referer);
		}
	}
}
