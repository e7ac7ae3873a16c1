/*
 * Posts m and p both set to "bankrup", with sitemid and uphill taken from Me's sitemid and
 * bankruptBaseChip, sent as the signed api parameter, and wraps the reply.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.php.PHPResult;
import com.lanveria.bigtwopoker.net.php.response.ResultBeanBankup;

/**
 * 破产请求
 */
public class BankupRequest extends AbstractPHPRequest<ResultBeanBankup> {


	@Override
	protected ResultBeanBankup request() {
		Object[] params = {
				"sitemid",Me.getInstance().sitemid,
				"uphill",Me.getInstance().bankruptBaseChip
		};
		PHPResult phpResult = post("bankrup", "bankrup",params);
		ResultBeanBankup result = new ResultBeanBankup(phpResult);
		return result;
	}

}
