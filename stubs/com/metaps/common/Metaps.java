/*
 * Stand-in for the Metaps SDK class com.metaps.common.Metaps (an outside ad and analytics
 * service, not rebuilt). Only the member the project calls: it writes one log line and returns.
 */
package com.metaps.common;

import android.content.Context;
import android.util.Log;

public class Metaps {

	public static void initialize(Context context, String applicationId) {
		Log.i("Metaps", "initialize " + applicationId);
	}
}
