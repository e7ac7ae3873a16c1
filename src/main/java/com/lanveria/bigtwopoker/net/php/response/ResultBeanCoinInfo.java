/*
 * On success, copies the "success" array into gain_coins as strings, with null elements becoming
 * empty strings. gain_coins stays null when the call failed or the array is absent.
 */
package com.lanveria.bigtwopoker.net.php.response;

import com.lanveria.bigtwopoker.net.php.PHPResult;

import org.json.JSONArray;

/**
 * 破产做任务的页面
 */
public class ResultBeanCoinInfo extends BaseResultBean {

	// 数组中共有5个数据 对应任务页面5个任务
	public String[] gain_coins;

	public ResultBeanCoinInfo(PHPResult result) {
		super(result);
		if (success()) {
			JSONArray jArray = getJsonSuccessArray();
			if (jArray != null) {
				int length = jArray.length();
				gain_coins = new String[length];
				for (int i = 0; i < length; i++) {
					gain_coins[i] = jArray.optString(i, "");
				}
			}
		}
	}
}
