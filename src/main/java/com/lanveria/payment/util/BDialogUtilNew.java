/*
 * Builds a dialog in code with no title bar: an optional title, the message, and two equal-width
 * buttons in a row, all padded by 16 dp. showDialog creates and shows a new Dialog on every call
 * and returns it, and the cancelable flag fixed at construction decides whether back can close it.
 */
package com.lanveria.payment.util;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 两个按钮的确认框；按下任一按钮都先关掉对话框，再交给 IDealDialog
 */
public class BDialogUtilNew {

    /**
     * okDeal runs after the ok button closes the dialog and cancleDeal after the other button;
     * neither runs when the dialog is closed some other way.
     */
    public interface IDealDialog {
        void okDeal(View v);

        void cancleDeal(View v);
    }

    private Context mContext;
    private boolean mCancelable;

    public BDialogUtilNew(Context context, boolean cancelable) {
        mContext = context;
        mCancelable = cancelable;
    }

    public Dialog showDialog(String title, String message, String okText, String cancelText,
            final IDealDialog deal) {
        final Dialog dialog = new Dialog(mContext);
        // Must come before setContentView, because requesting a window feature after content is
        // added throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(mCancelable);
        // 16 dp converted to pixels; for example, a density of 2.0 gives 32 px.
        int pad = (int) (16 * mContext.getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        // A null or empty title adds no view, so the layout starts with the message.
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(mContext);
            titleView.setText(title);
            titleView.setTextSize(18);
            root.addView(titleView);
        }
        TextView messageView = new TextView(mContext);
        messageView.setText(message);
        // Half the padding above the message and the full padding below it, before the buttons.
        messageView.setPadding(0, pad / 2, 0, pad);
        root.addView(messageView);

        LinearLayout buttons = new LinearLayout(mContext);
        buttons.setGravity(Gravity.CENTER);
        Button ok = new Button(mContext);
        ok.setText(okText);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the handler runs, and is still dismissed when
                // deal is null.
                dialog.dismiss();
                if (deal != null)
                    deal.okDeal(v);
            }
        });
        Button cancel = new Button(mContext);
        cancel.setText(cancelText);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (deal != null)
                    deal.cancleDeal(v);
            }
        });
        // Zero width with weight 1 splits the row evenly; both buttons share the same params
        // object.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        buttons.addView(ok, lp);
        buttons.addView(cancel, lp);
        root.addView(buttons);

        dialog.setContentView(root);
        dialog.show();
        return dialog;
    }
}
