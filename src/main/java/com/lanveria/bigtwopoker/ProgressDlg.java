/*
 * A dialog with no title bar, a ColorDrawable background and a layout with the spinner and one
 * message line; a touch outside does not close it.
 */
package com.lanveria.bigtwopoker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.TextView;

import com.lanveria.cdd.R;

/**
 * 转圈加一行文字的进度对话框
 */
public class ProgressDlg extends Dialog {

	private TextView tv_message;

	public ProgressDlg(Context context) {
		super(context);
		// Must come before setContentView, which fixes the window's features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A ColorDrawable with no colour set is transparent, so only the layout shows.
		getWindow().setBackgroundDrawable(new ColorDrawable());
		setContentView(R.layout.progress_dlg);
		tv_message = (TextView) findViewById(R.id.progress_message);
		setCanceledOnTouchOutside(false);
	}

	public void setMessage(String message) {
		tv_message.setText(message);
	}
}
