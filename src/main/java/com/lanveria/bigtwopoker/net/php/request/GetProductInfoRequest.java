/*
 * Downloads the product list with a direct GET carrying appid, sid and pmode, parses the JSON
 * array into Product objects, drops entries priced at or below 0.1, and sorts the rest by
 * Product's natural order. It returns null when the fetch or the parse fails and may return an
 * empty list.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.bean.Product;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import zzp.common.net.HttpRequest;
import zzp.common.net.HttpResponse;
import zzp.common.net.HttpUtils;
import zzp.common.net.Method;

public class GetProductInfoRequest extends AbstractPHPRequest<List<Product>> {
	private static final String TAG = "GetProductInfoRequest";

	int appid;
	int sid;
	int pmode;
	
	/**
	 * Its own HttpRequest, closed by the overridden close(), so cancel() in the base class reaches
	 * this call; the base class's r is never set here.
	 */
	private HttpRequest r;
	@Override
	protected void close() {
		if (r != null) {
			r.close();
		}
	}
	public GetProductInfoRequest(int appid, int sid, int pmode) {
		super();
		this.appid = appid;
		this.sid = sid;
		this.pmode = pmode;
	}
	@Override
	protected List<Product> request() {
		Log.i("cmdSender.getProductInfo");
		StringBuilder sb = new StringBuilder();
		String httpUrl = sb
				.append("http://pay.cardgame.example/get_product.php")
				.append("?")
				.append("appid=")
				.append(appid)
				.append("&")
				.append("sid=")
				.append(sid)
				.append("&pmode=")
				.append(pmode)
				.toString();
		Log.i(httpUrl);
		String txt = null;
		try{
			r = new HttpRequest(httpUrl);
			r.setMethod(Method.GET);
			HttpResponse exeute = r.exeute();
			txt = HttpUtils.getString(exeute);
			Log.d(TAG, "请求结果:" + txt);
		}catch (IOException e) {
			Log.e(TAG, e);
		}
		
		JSONArray array = null;
		try {
			array = new JSONArray(txt);
		} catch (Exception e1) {
			Log.e(TAG, e1);
		}
		List<Product> list = null;
		
		if(array != null){
			try {
				list = new ArrayList<Product>();
				JSONObject obj,json_desc;
				int length = array.length(); 
				for (int i =0 ; i < length ; i++) {
					obj = array.optJSONObject(i);
					if(obj!=null){
						Product product = new Product();
						product.pamount = (float) obj.optDouble("pamount");
						// The threshold is compared as a float, so a pamount of exactly 0.1 is
						// skipped.
						if(product.pamount<=0.1f){
							continue;
						}
						// desc字段可能是json格式
						String str_desc = obj.optString("desc");
						json_desc = null;
						try {
							// A plain-text desc, including the empty string from a missing field,
							// throws here and falls back to the raw value below.
							json_desc = new JSONObject(str_desc);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if(json_desc!=null){
							product.desc = json_desc.optString("desc");
						}else{
							product.desc = obj.optString("desc");
						}
						product.id = obj.optString("id");
						product.pcoins = obj.optString("pcoins");
						product.pchips = obj.optInt("pchips");
						product.pname = obj.optString("getname");
						list.add(product);
					}
				}
				Collections.sort(list);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(list!=null){
			for (Product product : list) {
				Log.d(TAG, product.toString());
			}
		}
		return list;
	}
}
