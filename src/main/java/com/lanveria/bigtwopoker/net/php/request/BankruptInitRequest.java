/*
 * Posts m="bankrup", p="bankrup.init" as plain fields with sigRequest, not as a signed api
 * parameter, and wraps the reply in ResultBankruptInit.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.net.php.PHPResult;
import com.lanveria.bigtwopoker.net.php.response.ResultBankruptInit;

/**
 * 破产奖励信息接口
 */
public class BankruptInitRequest extends AbstractPHPRequest<ResultBankruptInit> {
	
	@Override
	protected ResultBankruptInit request() {
		setIsAddParam(false);
		PHPResult phpResult = post("bankrup", "bankrup.init");
		ResultBankruptInit result = new ResultBankruptInit(phpResult);
		return result;
	}
	
}
