/*
 * Entry points for toasts and dialogs. The shorter showAlert overloads fill in defaults and fall
 * through to the eight-argument one, which copies every argument onto an AlertBuilder and returns
 * the dialog from its show(). The items overload instead builds a plain AlertDialog list. Toasts
 * use the application instance and a short duration, and the int form resolves a string resource
 * first.
 */
package com.lanveria.bigtwopoker.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import com.lanveria.bigtwopoker.App;

/**
 * 提示框和 Toast. 提示框由 AlertBuilder 构造, 未给的按钮文字用默认的确定/取消.
 */
public class AlertHelper {

	public static View.OnClickListener newEmptyViewClickListener() {
		return AlertBuilder.newEmptyViewClickListener();
	}

	public static void showToast(int str) {
		showToast(App.res.getString(str));
	}

	public static void showToast(String str) {
		Toast.makeText(App.getInstance(), str, Toast.LENGTH_SHORT).show();
	}

	public static Dialog showAlert(Context context, String message) {
		// Cancelable with no title; the null negative listener passed down leaves the cancel
		// button hidden.
		return showAlert(context, true, null, message);
	}

	public static Dialog showAlert(Context context, boolean cancelable, String title, String message) {
		return showAlert(context, cancelable, title, message, null);
	}

	public static Dialog showAlert(Context context, boolean cancelable, String title, String message,
			View.OnClickListener positiveClickListner) {
		// Null positive text means the builder's default label is used.
		return showAlert(context, cancelable, title, message, null, positiveClickListner, null, null);
	}

	/** negativeClickListener 为 null 时不显示取消按钮 */
	public static Dialog showAlert(Context context, boolean cancelable, String title, String message,
			String positiveText, View.OnClickListener positiveClickListner, String negativeText,
			View.OnClickListener negativeClickListener) {
		AlertBuilder builder = new AlertBuilder(context);
		builder.setCancelable(cancelable);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveText(positiveText);
		builder.setPositiveListener(positiveClickListner);
		builder.setNegativeText(negativeText);
		builder.setNegativeListener(negativeClickListener);
		return builder.show();
	}

	/** 列表选择框 */
	public static AlertDialog showAlert(Context context, String title, String[] items,
			DialogInterface.OnClickListener listener) {
		// A tap on an item reaches listener with that item's index as which.
		AlertDialog dlg = new AlertDialog.Builder(context).setTitle(title).setItems(items, listener).create();
		dlg.show();
		return dlg;
	}
}
