/*
 * Opens the Fortumo payment screen when the parameter map holds both a server id and an app
 * secret, passing them and the "order" entry as intent extras to FortumoPayActivity; otherwise it
 * only shows a short toast. The pay callback argument is never used in this method.
 */
package com.lanveria.payment.paymode.fortumo;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.lanveria.bigtwopoker.activity.morepay.FortumoPayActivity;
import com.lanveria.payment.pay.interfaces.LanveriaPayable;
import com.lanveria.payment.pay.interfaces.ByPayCallback;
import com.lanveria.payment.util.BDebug;

import java.util.HashMap;

public class Fortumo implements LanveriaPayable {

	private Context mContext;

	/**
	 * The stored context is used both to start the activity and to show the toast.
	 */
	public Fortumo(Context context) {
		this.mContext = context;
	}
	@Override
	public void doLanveriaPayment(String coinType, String paramStr,
			HashMap<String, String> paramMap, ByPayCallback mLanveriaPayResultCallback) {
		
		BDebug.i("Fortumo", String.valueOf(paramMap));
		// Only the presence of the two keys is checked: a key mapped to null still passes. The
		// "order" entry is not checked, so the product name extra may be null.
		if(paramMap != null && paramMap.containsKey("serverid") && paramMap.containsKey("appsecret")) {
			Intent intent = new Intent(mContext, FortumoPayActivity.class);
			intent.putExtra("productName", paramMap.get("order"));
			intent.putExtra("serverId", paramMap.get("serverid"));
			intent.putExtra("appSecret", paramMap.get("appsecret"));
			mContext.startActivity(intent);
		}else {
			Toast.makeText(mContext,  "Fortumo serverId\u93b4\u673cppSecret\u6d93\u8679\u2516", Toast.LENGTH_SHORT).show();
		}
}
}
