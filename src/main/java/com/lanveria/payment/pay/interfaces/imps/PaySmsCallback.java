/*
 * Failure callback for SMS channels that shows a Toast for two failure codes, then passes every
 * non-null failure on to the inherited FilterResultCallback handling.
 */
package com.lanveria.payment.pay.interfaces.imps;

import android.app.Activity;
import android.widget.Toast;

import com.lanveria.payment.pay.common.LanveriaPayResultCodes;
import com.lanveria.payment.pay.interfaces.ByPayCallback;
import com.lanveria.payment.util.BConstant;
import com.lanveria.payment.util.BUtility;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class PaySmsCallback extends FilterResultCallback {
	
	/**
	 * Held weakly so this callback does not keep the Activity from being garbage-collected; get()
	 * returns null once the Activity is gone.
	 */
	private WeakReference<Activity> contextRef;

	public PaySmsCallback(Activity context, ByPayCallback payCallback) {
		super(payCallback);
		contextRef = new WeakReference<Activity>(context);
	}
	
	@Override
	public void onPayFailure(LanveriaPayResultCodes result, final String data) {
		// A null result skips both the Toast and the superclass call.
		if(result!=null){
			switch (result) {
			case STATUS_SMS_CREATE_ORDER_FAILED:
				showCreateOrderFailed(data);
				break;
			case STATUS_LOADING_FAILED:
				Toast.makeText(contextRef.get(), BConstant.LOADING_FAIL, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			super.onPayFailure(result, data);
		}
	}
	
	/**
	 * 创建订单失败后，根据状态值，提示用户不同的错误信息
	 */
	private void showCreateOrderFailed(String data) {
		// Default text, kept when data is not valid JSON, reading the flag throws, or the flag is
		// anything other than "101".
		String message = "\u9352\u6d98\u7f13\u7481\u3220\u5d1f\u6fb6\u8fab\u89e6\u951b\ufffd";
		try {
			JSONObject jsonObject = new JSONObject(data);
			if("101".equals(BUtility.jsonGet(jsonObject, "result.flag").toString())){
				message = "\u942d\ue15d\u4fca\u93c0\ue219\u7caf\u5a13\u72bb\u4ebe\u6748\u60e7\u57cc\u95c4\u612c\u57d7,\u7487\u70fd\u5670\u9422\u3125\u53fe\u6d60\u682b\u6b91\u93c0\ue219\u7caf\u93c2\u7470\u7d21\u9286\ufffd";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Toast.makeText(contextRef.get(), message, Toast.LENGTH_SHORT).show();
	}
}
