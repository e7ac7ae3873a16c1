package com.lanveria.app.common;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * A spinning progress dialog with one line of tips; the back key does not close it.
 */
public class LanveriaProgressDialog extends ProgressDialog {

	public LanveriaProgressDialog(Activity activity) {
		super(activity);
	}

	/**
	 * Shows a new dialog; the caller keeps it and dismisses it.
	 */
	public static LanveriaProgressDialog show(Activity activity, String tips) {
		LanveriaProgressDialog dialog = new LanveriaProgressDialog(activity);
		dialog.setMessage(tips);
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
		dialog.show();
		return dialog;
	}
}
