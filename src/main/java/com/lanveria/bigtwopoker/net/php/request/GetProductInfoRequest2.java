/*
 * Fetches the product list through the signed post() to m="pay", p="androidPayList", passing the
 * product URL, appid, sid and pmode as parameters, then builds Product objects from the
 * success.list array. Unlike the GET-based version it keeps server order, filters at 0.01 instead
 * of 0.1, and also reads the picture flags and ptype.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.bean.Product;
import com.lanveria.bigtwopoker.net.php.PHPResult;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetProductInfoRequest2 extends AbstractPHPRequest<List<Product>> {
	
	private static final String TAG = "GetProductInfoRequest";
	int appid;
	int sid;
	int pmode;
	
	public GetProductInfoRequest2(int appid, int sid, int pmode) {
		this.appid = appid;
		this.sid = sid;
		this.pmode = pmode;
	}
	@Override
	protected List<Product> request() {
		TreeMap<String, Object> params = new TreeMap<String, Object>();
		params.put("url", "http://pay.cardgame.example/get_product.php");
		params.put("appid", appid);
		params.put("sid", sid);
		params.put("pmode", pmode);
		
		PHPResult result = post("pay", "androidPayList", params);
		JSONArray array = null;
		// The array is read only when flag is 1 and the reply has a success object holding a list;
		// otherwise the method returns null.
		if(result.success()){
			if(result.json!=null){
				JSONObject success = result.json.optJSONObject("success");
				if(success!=null){
					array = success.optJSONArray("list");
				}
			}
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
						if(product.pamount<=0.01f){
							continue;
						}
						// desc字段可能是json格式
						String str_desc = obj.optString("desc");
						json_desc = null;
						try {
							// Same desc handling as the GET version: a desc that is not JSON falls
							// back to the raw string.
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
						product.picForward = obj.optString("forward");
						product.picHot = obj.optString("hot");
						product.picNew = obj.optString("new");
						product.picWorth = obj.optString("worth");
						// ptype defaults to 0 when the field is absent.
						product.ptype =  obj.optInt("ptype",0);
						list.add(product);
					}
				}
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
