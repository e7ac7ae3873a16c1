package com.lanveria.bigtwopoker.net.php.response;

import com.lanveria.bigtwopoker.net.php.PHPResult;

/** 新手教程奖励 { "success" : 1 发放，-1 已领过 }，请求失败时 code 为 0 */
public class ResultBeanTourReward extends BaseResultBean {
	public int code;

	public ResultBeanTourReward(PHPResult result) {
		super(result);
		if (success()) {
			code = getJsonSuccessInt();
		}
	}
}
