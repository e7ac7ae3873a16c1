/*
 * Parses a bankruptcy eligibility reply from the top level of the json, not from "success", so
 * fields are filled whenever any json arrived, whatever status() says.
 */
package com.lanveria.bigtwopoker.net.php.response;

import com.lanveria.bigtwopoker.net.php.PHPResult;

import org.json.JSONObject;

/** 破产领奖接口 */
public class ResultBankruptInit extends BaseResultBean {

	public int flag = 0; //是否可申请
	public int step = 0; //边框颜色编号
	public int money = 0; //领取的金额,默认申请可领取的总额
	/**
	 * 0 成功
	 * -1 未破产
	 * -2 今日已领取
	 * */
	public int code = 0; 
	public int ntime; //总领取次数
	public long btime; //剩余领取次数 
	public ResultBankruptInit(PHPResult result) {
		super(result);
		// On a network error every field stays 0, code included, so check isNetError() before
		// reading code.
		JSONObject jObj = getJson();
		if (jObj != null) {
			this.flag = jObj.optInt("flag", 0);
			this.step = jObj.optInt("step", 0);
			this.money = jObj.optInt("money", 0);
			this.code = jObj.optInt("code", 0);
			this.ntime = jObj.optInt("ntime", 0);
			this.btime = jObj.optLong("btime", 0);
		}
	}
	
}
