/*
 * Reads four match statistics from the success object of a reply.
 */
package com.lanveria.bigtwopoker.net.php.response;

import com.lanveria.bigtwopoker.net.php.PHPResult;

import org.json.JSONObject;

/** 战绩 success { sum:总局数 win:胜 loss:负 money:输赢金币 } */
public class ResultBeanWinInfo extends BaseResultBean {
	public int sum;
	public int win;
	public int loss;
	public int money;

	public ResultBeanWinInfo(PHPResult result) {
		super(result);
		JSONObject jObj = getJsonSuccess();
		// All four counters stay 0 when the post fails or has no success object.
		if (success() && jObj != null) {
			sum = jObj.optInt("sum");
			win = jObj.optInt("win");
			loss = jObj.optInt("loss");
			money = jObj.optInt("money");
		}
	}
}
