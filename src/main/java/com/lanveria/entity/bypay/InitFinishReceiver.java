/*
 * Runs once the payment library finishes preloading. It builds the pmode list before switching
 * threads, hands only the finished string to the Lua thread, and unregisters itself right away so
 * a later initByPay gets a fresh receiver.
 */
package com.lanveria.entity.bypay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanveria.app.core.HandlerManager;
import com.lanveria.enginecdd.Game;
import com.lanveria.payment.model.PayModelEnum;
import com.lanveria.payment.util.ByPayApi;

import org.json.JSONArray;

/**
 * 支付库预加载完成（ByPayApi.ACTION_PRELOAD_FINISHED）：回调 Lua 事件 initByPay，结果为可用支付方式
 * pmode 的 JSON 数组，然后注销自己（每次 initByPay 都注册一个新的）。
 */
public class InitFinishReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		JSONArray pmodes = new JSONArray();
		for (PayModelEnum model : ByPayApi.getAvailablePayModels(Game.mActivity)) {
			pmodes.put(model.pmode);
		}
		// The array is turned into a final string here so the Runnable can capture it; the Lua
		// side gets text such as "[1,2]", never the JSONArray.
		final String result = pmodes.toString();
		Game.mActivity.runOnLuaThread(new Runnable() {
			@Override
			public void run() {
				HandlerManager.getHandlerManager().luaCallEvent("initByPay", result);
			}
		});
		// Unregistering goes through Game.mActivity, so the receiver must have been registered on
		// that same activity; Android throws IllegalArgumentException for a receiver it does not
		// know.
		Game.mActivity.unregisterReceiver(this);
	}
}
