/*
 * Posts m="bankrup", p="bankrup.reward" in plain-field mode with sigRequest, not as a signed api
 * parameter, and wraps the reply in ResultBankruptReward.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.net.php.PHPResult;
import com.lanveria.bigtwopoker.net.php.response.ResultBankruptReward;

/**
 * 领取破产奖励接口
 */
public class BankruptRewardRequest extends AbstractPHPRequest<ResultBankruptReward> {
	
	public BankruptRewardRequest() {}
	
	@Override
	protected ResultBankruptReward request() {
		setIsAddParam(false);
		PHPResult phpResult = post("bankrup", "bankrup.reward");
		ResultBankruptReward result = new ResultBankruptReward(phpResult);
		return result;
	}
	
}
