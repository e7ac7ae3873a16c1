/*
 * Keeps at most one progress dialog for the whole app in a static field. Both show and close are
 * posted to the main looper, so calls from any thread run in the order they were posted. The field
 * is touched only on the main thread.
 */
package com.lanveria.payment.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 一个共用的等待框。closeDialog 可在任何线程调用。
 */
public class BProgressDialogUtil {

    private static ProgressDialog mDialog;

    private static final Handler mHandler = new Handler(Looper.getMainLooper());

    public static void showDialog(final Context context, final String message) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // A finishing activity can no longer take a window, so nothing is shown for it.
                if (context instanceof Activity && ((Activity) context).isFinishing())
                    return;
                // Any dialog still open is dismissed first, so a second showDialog replaces the
                // first instead of stacking on it.
                dismiss();
                mDialog = new ProgressDialog(context);
                mDialog.setMessage(message);
                mDialog.setCancelable(true);
                mDialog.show();
            }
        });
    }

    public static void closeDialog(Context context) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
    }

    private static void dismiss() {
        if (mDialog != null) {
            try {
                mDialog.dismiss();
            } catch (Exception e) {
                // the window may be gone with its activity
            }
            mDialog = null;
        }
    }
}
