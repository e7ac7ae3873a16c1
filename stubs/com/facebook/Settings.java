/*
 * Stand-in for the Facebook SDK 3.x class com.facebook.Settings (an outside service, not
 * rebuilt). Only the member the project calls: the install report is not sent anywhere, it
 * writes one log line and returns.
 */
package com.facebook;

import android.content.Context;
import android.util.Log;

public class Settings {

	public static void publishInstallAsync(Context context, String applicationId) {
		Log.i("Settings", "publishInstall " + applicationId);
	}
}
