/*
 * Logging wrapper that checks both BConstant flags on every call, so a change to either takes
 * effect at once; messages pass through String.valueOf, so a null message logs as the text null.
 */
package com.lanveria.payment.util;

import android.util.Log;

/**
 * 支付库的日志：只在 BConstant.IS_DEBUG 或 initByPay 给了 isPrintLog=1 时输出
 */
public class BDebug {

    private static final String TAG = "ByPay";

    private static boolean on() {
        return BConstant.IS_DEBUG || BConstant.DEBUG_IS_PRINT_LOG;
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (on())
            Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (on())
            Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        if (on())
            Log.w(tag, String.valueOf(msg));
    }
}
