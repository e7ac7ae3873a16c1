/*
 * Stand-in for the older Metaps reward SDK class net.metaps.sdk.MetapsFactory (an outside ad
 * service, not rebuilt). Only the member the project calls: it writes one log line and returns.
 */
package net.metaps.sdk;

import android.app.Activity;
import android.util.Log;

public class MetapsFactory {

	public static void startReward(Activity activity, String applicationId, String userId) {
		Log.i("MetapsFactory", "startReward " + applicationId + " " + userId);
	}
}
