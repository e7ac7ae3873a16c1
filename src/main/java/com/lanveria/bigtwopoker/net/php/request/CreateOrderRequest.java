/*
 * Creates an order with a plain GET to create_order.php under Config.URL, bypassing post() and its
 * signing, and returns the ORDER and URL fields as a two-element array, or null on any failure.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.net.Config;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import zzp.common.net.HttpRequest;
import zzp.common.net.HttpResponse;
import zzp.common.net.HttpUtils;
import zzp.common.net.Method;

public class CreateOrderRequest extends AbstractPHPRequest<String[]> {
	private static final String TAG ="CreateOrderRequest";
	String sitemid;
	String goodsid;
	
	public CreateOrderRequest(String sitemid,String id) {
		super();
		this.sitemid = sitemid;
		this.goodsid = id;
	}
	@Override
	protected String[] request() {
		String[] strs = null;
		// goodsid and sitemid are concatenated into the query string without encoding.
		String httpUrl = Config.URL + "create_order.php"+ "?" + "id="
				+ goodsid + "&sitemid=" + sitemid;
		Log.i("createOrder httpUrl:"+httpUrl);
		String txt = null;
		try{
			HttpRequest request = new HttpRequest(httpUrl);
			request.setMethod(Method.GET);
			HttpResponse response = request.exeute();
			txt = HttpUtils.getString(response);
			Log.d(TAG, "请求结果:" + txt);
		}catch (IOException e) {
			Log.e(TAG, e);
		}
		
		JSONObject json = null;
		try {
			json = new JSONObject(txt);
		} catch (JSONException e1) {
			Log.e(TAG, e1);
		} catch (Exception e) {
			
		}
		if(json!=null){
			// A missing RET reads as -1, so only an explicit 0 yields the array; a network failure
			// leaves txt null, the parse throws and is caught, and null is returned.
			int ret =json.optInt("RET",-1);
			if(ret==0){
				strs = new String[]{json.optString("ORDER"),json.optString("URL")};
			}
		}
		return strs;
	}
}
