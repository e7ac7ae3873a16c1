/*
 * Entry point for payment modes of the SDK kind: each call builds a new LanveriaPayProxy on the
 * activity and lets it dispatch by pmode.
 */
package com.lanveria.payment.util;

import android.app.Activity;

import com.lanveria.payment.pay.interfaces.ByPayCallback;
import com.lanveria.payment.pay.proxy.LanveriaPayProxy;

import java.util.HashMap;

/**
 * SDK 类支付方式（payType "sdk"）的入口：交给 LanveriaPayProxy 按 pmode 分派
 */
public class BPayProxy {

    public void openSdkWindow(Activity activity, String pmode, HashMap<String, String> params,
            ByPayCallback callback) {
        new LanveriaPayProxy(activity).requestCommon(pmode, params, callback);
    }
}
