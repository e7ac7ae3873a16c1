/*
 * Posts m="openbox", p="openbox.init" in plain-field mode with sigRequest and wraps the reply in
 * ResultChestTaskInit.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.net.php.PHPResult;
import com.lanveria.bigtwopoker.net.php.response.ResultChestTaskInit;

public class ChestTaskInitRequest extends AbstractPHPRequest<ResultChestTaskInit> {
	
	@Override
	protected ResultChestTaskInit request() {
		setIsAddParam(false);
		PHPResult phpResult = post("openbox", "openbox.init");
		ResultChestTaskInit result = new ResultChestTaskInit(phpResult);
		return result;
	}
}
