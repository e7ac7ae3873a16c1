package com.lanveria.app.common;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Runs a task on a worker thread, then its UI part on the UI thread. With a message, a progress
 * dialog shows while the task runs; cancelable lets the back key close it (the task goes on, and
 * onUIBackPressed is called).
 */
public class ThreadTask {

	public static void start(final Activity activity, final String msg, final boolean cancelable,
			final OnThreadTask task) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final LanveriaProgressDialog dialog;
				if (msg != null) {
					dialog = LanveriaProgressDialog.show(activity, msg);
					dialog.setCancelable(cancelable);
					dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface d) {
							task.onUIBackPressed();
						}
					});
				} else {
					dialog = null;
				}
				new Thread(new Runnable() {
					@Override
					public void run() {
						task.onThreadRun();
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (dialog != null && dialog.isShowing()) {
									dialog.dismiss();
								}
								task.onAfterUIRun();
							}
						});
					}
				}, "ThreadTask").start();
			}
		});
	}
}
