/*
 * Builds an AlertDialog with the given title and message and the platform's OK label, but does not
 * show it; the caller must call show, and the ok listener may be null.
 */
package com.lanveria.payment.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class BDialogUtil {

    /** 确定/取消对话框；cancel 为 null 时只有确定钮 */
    public static AlertDialog createDialog(Context context, String title, String message,
            DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, ok);
        if (cancel != null)
            builder.setNegativeButton(android.R.string.cancel, cancel);
        return builder.create();
    }
}
