/*
 * Each JS-facing method posts a Runnable to the Handler it was given, so the activity's UI methods
 * run on that Handler's thread rather than the WebView's JS thread.
 */
package com.lanveria.payment.activity.web;

import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.lanveria.payment.activity.PaymentActivity;

/**
 * JS 在 WebView 自己的线程上调用，界面操作都转到主线程
 */
public class SysProcessImpl implements ISysProcess {

    private PaymentActivity mActivity;
    private Handler mHandler;

    public SysProcessImpl(PaymentActivity activity, Handler handler) {
        mActivity = activity;
        mHandler = handler;
    }

    @Override
    @JavascriptInterface
    public void hideTitleBar() {
        // Returns to the JS caller at once; the title bar hides only when the Handler runs the
        // posted task.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mActivity.hideTitleBar();
            }
        });
    }

    @Override
    @JavascriptInterface
    public void closeWindow() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // finish is also deferred to the Handler, so JS code after closeWindow() still
                // runs before the page closes.
                mActivity.finish();
            }
        });
    }
}
