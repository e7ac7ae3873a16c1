/*
 * Sets an AppsFlyer key and then sends an AppsFlyer tracking call for the given context.
 */
package com.lanveria.cdd.advertising;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;

public class YeahMobi {
    public static void initSDK(Context context) {
        AppsFlyerLib.setAppsFlyerKey("YOUR_APPSFLYER_KEY");
        AppsFlyerLib.sendTracking(context);
    }
}
