/*
 * Stand-in for the China Mobile statistics SDK class com.chinaMobile.MobileAgent (an outside
 * service, not rebuilt). Only the member the project calls. Nothing is sent: it writes one log
 * line and returns.
 */
package com.chinaMobile;

import android.content.Context;
import android.util.Log;

public class MobileAgent {

	public static void init(Context context, String appId, String channel) {
		Log.i("MobileAgent", "init " + appId + " channel " + channel);
	}
}
