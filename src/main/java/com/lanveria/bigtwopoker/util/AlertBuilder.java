/*
 * Collects title, message, button texts, listeners and the cancelable flag through setters, then
 * build inflates the alert_dialog layout into a plain Dialog with no window title and a
 * transparent window background. String setters store text directly, and int setters resolve a
 * string resource through the context's Resources. build returns null when the context is null or
 * is an Activity that is finishing, and show only displays a non-null result. Each button click
 * dismisses the dialog before invoking the caller's listener.
 */
package com.lanveria.bigtwopoker.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.ButtonTouchStateListener;
import com.lanveria.cdd.R;

/**
 * 对话框构造器
 *
 */
public class AlertBuilder {

    private Context context;
    private Resources res;

    private String title;
    private String message;
    /**
     * Applied both to back-button cancelling and to touches outside the dialog.
     */
    private boolean cancelable = true;
    private String positiveText;
    private String negativeText;
    /**
     * Whether this is set alone decides if the cancel button is shown at all.
     */
    private View.OnClickListener negativeListener;
    private View.OnClickListener positiveListener;

    public AlertBuilder(Context context) {
        this.context = context;
        this.res = context.getResources();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitle(int title) {
        this.title = res.getString(title);
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMessage(int message) {
        this.message = res.getString(message);
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setPositiveText(String positiveText) {
        this.positiveText = positiveText;
    }

    public void setPositiveText(int positiveText) {
        this.positiveText = res.getString(positiveText);
    }

    public void setNegativeText(String negativeText) {
        this.negativeText = negativeText;
    }

    public void setNegativeText(int negativeText) {
        this.negativeText = res.getString(negativeText);
    }

    public void setPositiveListener(View.OnClickListener positiveListener) {
        this.positiveListener = positiveListener;
    }

    public void setNegativeListener(View.OnClickListener negativeListener) {
        this.negativeListener = negativeListener;
    }

    public Dialog build() {
        Dialog dlg = null;
        if (context != null) {
            if (context instanceof Activity) {
                Activity act = (Activity) context;
                // A finishing Activity gets no dialog, so callers of build and show must handle
                // null.
                if (act == null || act.isFinishing()) {
                    return dlg;
                }
            }

            // Missing button texts fall back to the app's ok and cancel strings; the defaults are
            // written into the fields, so a builder reused later keeps them.
            if (positiveText == null) {
                positiveText = App.res.getString(R.string.ok);
            }
            if (negativeText == null) {
                negativeText = App.res.getString(R.string.cancel);
            }

            dlg = new Dialog(context);
            
            dlg.getWindow().setBackgroundDrawable(new ColorDrawable());
            
            // The no-title feature has to be requested before setContentView, since Android
            // rejects window features requested after content is added.
            dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dlg.setContentView(R.layout.alert_dialog);

            final TextView tv_title = (TextView) dlg.findViewById(R.id.tv_title);
            final TextView tv_message = (TextView) dlg.findViewById(R.id.tv_message);
            final Button bt_cancel = (Button) dlg.findViewById(R.id.bt_cancel);
            final Button bt_ok = (Button) dlg.findViewById(R.id.bt_ok);

            bt_cancel.setText(negativeText);
            bt_ok.setText(positiveText);

            ButtonTouchStateListener.$(bt_cancel, bt_ok);

            dlg.setCancelable(cancelable);

            // Without a title the layout's own text for tv_title stays.
            if (title != null) {
                tv_title.setText(title);
            }

            // The message is parsed as HTML, so markup such as <br> is rendered; null shows as
            // empty text.
            tv_message.setText(Html.fromHtml(message == null ? "" : message));

            // A dialog with only a positive listener shows a single ok button; passing
            // newEmptyViewClickListener as the negative listener gives a cancel button that just
            // dismisses.
            if (negativeListener != null) {
                bt_cancel.setVisibility(View.VISIBLE);
                final Dialog dialog = dlg;
                bt_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    	dialog.dismiss();
                        negativeListener.onClick(bt_cancel);
                    }
                });
            } else {
                bt_cancel.setVisibility(View.GONE);
            }

            // The ok button is always wired, so it dismisses the dialog even when no positive
            // listener was set.
            final Dialog dialog = dlg;
            bt_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (positiveListener != null) {
                        positiveListener.onClick(bt_ok);
                    }
                }
            });

            dlg.setCanceledOnTouchOutside(cancelable);
        }
        return dlg;
    }

    public Dialog show() {
        Dialog dlg = build();
        if (dlg != null) {
            dlg.show();
        }
        return dlg;
    }

    /**
     * Returns a listener that does nothing, for cases where a non-null listener is needed only to
     * make a button appear.
     */
    public static View.OnClickListener newEmptyViewClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // do nothing
            }
        };
    }

}
