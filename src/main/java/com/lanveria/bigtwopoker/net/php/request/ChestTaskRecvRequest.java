/*
 * Posts m="openbox", p="openbox.reward" in plain-field mode and parses the reply with
 * ResultChestTaskInit, the same type the init call uses.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.net.php.PHPResult;
import com.lanveria.bigtwopoker.net.php.response.ResultChestTaskInit;

public class ChestTaskRecvRequest extends AbstractPHPRequest<ResultChestTaskInit>{
	
	@Override
	protected ResultChestTaskInit request() {
		setIsAddParam(false);
		PHPResult phpResult = post("openbox", "openbox.reward");
		ResultChestTaskInit result = new ResultChestTaskInit(phpResult);
		return result;
	}
	
}
