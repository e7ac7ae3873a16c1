package com.lanveria.app;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import com.lanveria.cdd.R;

/**
 * The start screen shown over the game while it starts; Game closes it. The back key does not.
 */
public class AppStartDialog extends Dialog {

	public AppStartDialog(Activity activity) {
		super(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
		setCancelable(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_start_dialog);
	}
}
