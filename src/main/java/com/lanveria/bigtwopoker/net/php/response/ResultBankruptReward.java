/*
 * Parses a bankruptcy reward claim from the top-level json, not from "success". With no json, flag
 * and money stay 0 and msg stays empty.
 */
package com.lanveria.bigtwopoker.net.php.response;

import com.lanveria.bigtwopoker.net.php.PHPResult;

import org.json.JSONObject;

/**
 * 破产领奖接口
 * 
 */
public class ResultBankruptReward extends BaseResultBean {
	
	public int flag; // 是否可领取成功
	public int money; // 领取金额
	public String msg="";// 领取信息

	public ResultBankruptReward(PHPResult result) {
		super(result);
		JSONObject jObj = getJson();
		if (jObj != null) {
			this.flag = jObj.optInt("flag", 0);
			this.money = jObj.optInt("money", 0);
			this.msg = jObj.optString("msg", "");
		}
	}

}
