/*
 * Builds the shop goods list from a successful reply by re-parsing the raw response text with the
 * project's own JSONObject class, not the org.json object held by the base class. Each object
 * value under "success"."list" becomes one Good. getGoodById then searches that list in order.
 */
package com.lanveria.bigtwopoker.net.php.response;

import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.net.php.PHPResult;
import com.lanveria.bigtwopoker.util.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**商品列表 返回的js数据中 success.list 为各商品 */
public class ResultBeanShopGoodsList extends BaseResultBean implements Serializable{
	
	public List<Good> list = new ArrayList<Good>();
	
	public ResultBeanShopGoodsList(PHPResult result) {
		super(result);//{"success":{"list":{"id":{"id":6,"title":"\u5b9d\u5251","img":"weapon_01","price":"5","promotion":"300","desc":"\u8d35\u91cd\u7684\u5251\uff0c\u62ff\u5728\u624b\u53c2\u52a0\u5bf9\u6218\u7684\u65f6\u5019\u591a\u4e86\u4e00\u4e2a\u5932\u5323\u718a\u718a\u3002","days":"0","times":"3","type":"3","money":"50","peopleNum":530}}}
		if (success()) {
			JSONObject jObj = null;
			// A parse failure is only logged. jObj stays null and list stays empty.
			String data = result.result;
			try {
				jObj = new JSONObject(data);
			} catch (Exception e) {
				Log.d("JSONException", "msg:" + e.getMessage());
			}
			if (jObj != null) {
				jObj = jObj.optJSONObject("success");
				if (jObj != null) {
					JSONObject jObj2 = jObj.optJSONObject("list");
					if (jObj2 != null) {
						Iterator<String> it = jObj2.keys();
						while (it.hasNext()) {
							String key = it.next();
							if (key != null) {
								// The key is used only to reach each object. The Good's id comes
								// from the nested "id" field and defaults to -1.
								JSONObject jObj3 =  jObj2.optJSONObject(key);//key.id_jsonObject
								if (jObj3 != null) {
									Good good = new Good();
									good.id = jObj3.optInt("id", -1);
									good.title = jObj3.optString("title");
									good.img = jObj3.optString("img");
									good.price = jObj3.optInt("price");
									// Defaults to -1, which the field comment treats as the normal
									// price with no flash sale.
									good.promotion = jObj3.optInt("promotion", -1);
									good.desc = jObj3.optString("desc");
									good.days = jObj3.optInt("days");
									good.times = jObj3.optInt("times");
									good.type = jObj3.optInt("type");
									good.money = jObj3.optInt("money");
									list.add(good);
								}
							}
						}
					}
				}
			}
		}
	}

	/**根据ID获取该商品属性*/
	public Good getGoodById(int goodId){
		Good r = null;
		// Returns the first Good whose id matches, or null if none does. Goods sent without an id
		// hold -1, so a search for -1 can match them.
		for (Good good : this.list) {
			if(good.id == goodId){
				r= good;
				return r;
			}
		}
		return r;
	}
	
	public static class Good implements Cloneable , Serializable {
		
		public int id;
		public String title;
		public String img; //资源图片名
		public int price; //原价
		public int promotion = -1; //秒杀，==-1时为默认，原价
		public String desc;//描述
		public int days;
		public int times;
		public int type;
		public int money; //实际价格
		
		@Override
		protected Good clone() throws CloneNotSupportedException {
			return (Good)super.clone();
		}
	}
	
	
	
}
