/*
 * Needs a live Game.mActivity when called, since both the thread hop and the toast's application
 * context come from it.
 */
package com.lanveria.entity.pay.util;

import android.widget.Toast;

import com.lanveria.enginecdd.Game;

public class UtilTool {

	/** 可在任意线程调用，提示在主线程显示 */
	public static void showToast(final String content) {
		Game.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(Game.mActivity.getApplicationContext(), content, Toast.LENGTH_LONG).show();
			}
		});
	}
}
