/*
 * Checks an order's status with a GET to getorder_status.php under Config.URL, passing the order
 * id as od, and returns true only when the body equals "settled", ignoring case.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.net.Config;

import java.io.IOException;

import zzp.common.net.HttpRequest;
import zzp.common.net.HttpResponse;
import zzp.common.net.HttpUtils;
import zzp.common.net.Method;

public class IsDeliveredRequest extends AbstractPHPRequest<Boolean> {
	String orderid;
	
	private static final String TAG = "IsDeliveredRequest";
	/**
	 * Separate from the base class's r; the overridden close() lets cancel() close this request.
	 */
	private HttpRequest r;
	@Override
	protected void close() {
		if (r != null) {
			r.close();
		}
	}
	
	public IsDeliveredRequest(String orderid){
		this.orderid = orderid;
	}
	@Override
	protected Boolean request() {
		String url = Config.URL + "getorder_status.php";
		r = new HttpRequest(url);
		r.setMethod(Method.GET);
		r.addParam("od", orderid);
		
		HttpResponse resp = null;
		String result = null;
		try {
			resp = r.exeute();
			result = HttpUtils.getString(resp);
			Log.d(TAG, "结果:" + result);
		} catch (IOException e) {
			Log.e(TAG, e);
		}
		
		boolean flag = false;
		// An IOException, an HTTP 200 with any other body and every other status all give false.
		if (resp == null) {
			flag = false;
		}else if("settled".equalsIgnoreCase(result)){
			flag = true;
		}else if (resp != null && resp.getHttpCode() == 200) {
			flag = false;
		}else{
			flag = false;
		}
		return flag;
	}
	
}
