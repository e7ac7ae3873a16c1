/*
 * Keeps purchase failure details. On success nothing is parsed; otherwise errCode and msg come
 * from the "error" object.
 */
package com.lanveria.bigtwopoker.net.php.response;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.net.php.PHPResult;
import com.lanveria.cdd.R;

import org.json.JSONObject;

/**购买商品 返回的js数据中 
 * success 购买所得成功标志
 * error   购买失败,code与msg
 * */
public class ResultBeanShopBuy extends BaseResultBean {

	public int errCode;
	/**
	 * The localized retry text stays when the call failed without an "error" object, such as on a
	 * network error.
	 */
	public String msg = App.res.getString(R.string.loadfail_please_retry);
	
	public ResultBeanShopBuy(PHPResult result) {
		super(result);//失败,元宝不足{"error":{"code":101,"msg":"你要购买的商品秒杀已结束"}}
		if(!success()){
			JSONObject jErr = this.getJsonError();
			if (jErr != null) {//jErr : {"code":101,"msg":"你要购买的商品秒杀已结束"}
				errCode = jErr.optInt("code");
				msg = jErr.optString("msg");
			}
		}
	}
	
	
	
}
