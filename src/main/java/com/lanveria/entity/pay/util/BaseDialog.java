/*
 * Static helpers for a shared OK-button AlertDialog, a ProgressDialog and a long toast. The three
 * showDialog overloads differ only in whether an icon and title are set. Each dismisses any dialog
 * still showing in mDialog before replacing it, so one such dialog is tracked at a time, and
 * closeDialog dismisses it.
 */
package com.lanveria.entity.pay.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.lanveria.cdd.R;
import com.lanveria.enginecdd.Game;

public class BaseDialog {
	/**
	 * Last dialog built by showDialog; closeDialog dismisses it but keeps the reference.
	 */
	public static Dialog	mDialog;

	public static void showDialog(Activity context, String strTitle, String strText, int icon) {
		if ((mDialog != null) && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		mDialog = null;
		mDialog = new AlertDialog.Builder(context).setIcon(icon).setTitle(strTitle).setMessage(strText)
				.setPositiveButton(context.getResources().getString(R.string.btn_ok), null).create();
		mDialog.show();
	}

	public static void showDialog(Activity context, String strTitle, String strText) {
		if ((mDialog != null) && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		mDialog = null;
		mDialog = new AlertDialog.Builder(context).setTitle(strTitle).setMessage(strText)
				.setPositiveButton(context.getResources().getString(R.string.btn_ok), null).create();
		mDialog.show();
	}

	public static void showDialog(Activity context, String strText) {
		if ((mDialog != null) && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		mDialog = null;
		mDialog = new AlertDialog.Builder(context).setMessage(strText)
				.setPositiveButton(context.getResources().getString(R.string.btn_ok), null).create();
		mDialog.show();
	}

	public static void closeDialog() {
		if ((mDialog != null) && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	/**
	 * The returned dialog is not stored in mDialog, so the caller must keep it and dismiss it.
	 */
	public static ProgressDialog showProgress(Context context, CharSequence title, CharSequence message,
			boolean indeterminate, boolean cancelable) {
		ProgressDialog proDialog = new ProgressDialog(context);
		proDialog.setTitle(title);
		proDialog.setMessage(message);
		proDialog.setIndeterminate(indeterminate);
		proDialog.setCancelable(cancelable);
		proDialog.show();
		return proDialog;
	}

	public static void showMessage(String content) {
		// Depends on Game.mActivity being set; its application context lets the toast outlive the
		// activity's windows.
		Toast toast = Toast.makeText(Game.mActivity.getApplicationContext(), content, Toast.LENGTH_LONG);
		toast.show();
	}
}
