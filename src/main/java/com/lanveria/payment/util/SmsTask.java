package com.lanveria.payment.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;

import java.util.List;

/**
 * Sends one SMS and reports back once through the callback, when the send broadcasts of all its
 * parts have arrived: null when a part was not sent.
 */
public class SmsTask {

    private static final String TAG = SmsTask.class.getName();

    private SmsManager mSmsManager = SmsManager.getDefault();

    /**
     * The timestamp suffix gives each task its own action, so a receiver only hears the broadcasts
     * from its own task.
     */
    private final String SMS_SUCCESS_ACTION = "com.lanveria.unipay.sms_success." + System.currentTimeMillis();

    private BroadcastReceiver receiver;

    /** Parts whose send broadcast has not arrived yet, and whether one of them failed. */
    private int unsent;
    private boolean failed;

    public SmsTask(final Context mContext, final String msg, final String sendTo, final Callback<String> callback) {
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, new Intent(
                SMS_SUCCESS_ACTION), 0);
        final String callbackStr = String.format("{sendTo:%s, msg: %s}", sendTo, msg);
        // Unregisters itself on the last part's broadcast, so the callback runs at most once.
        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                failed |= getResultCode() != Activity.RESULT_OK;
                if (--unsent > 0) {
                    return;
                }
                BDebug.d(TAG, "callbackStr = "+callbackStr);
                context.unregisterReceiver(receiver);
                if (callback != null) {
                    callback.onCallback(failed ? null : callbackStr);
                }
            }
        };
        // Registered before sending so the first send broadcast cannot arrive before anyone is
        // listening.
        mContext.registerReceiver(receiver, new IntentFilter(SMS_SUCCESS_ACTION));
        try {
            List<String> divideContents = mSmsManager.divideMessage(msg);
            unsent = divideContents.size();
            for (String text : divideContents) {
                BDebug.d(TAG, "receiveNumber = "+sendTo+", text = "+msg);
                // Every part shares the same PendingIntent, and each send broadcasts it with its
                // result code.
                mSmsManager.sendTextMessage(sendTo, null, text, null, pendingIntent);
            }
        } catch (RuntimeException e) {
            mContext.unregisterReceiver(receiver);
            throw e;
        }
    }
}
