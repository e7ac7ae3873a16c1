/*
 * Adds no fields of its own; the reply is read only through the accessors it inherits from
 * BaseResultBean.
 */
package com.lanveria.bigtwopoker.net.php.response;

import com.lanveria.bigtwopoker.net.php.PHPResult;

/** 破产补助 */
public class ResultBeanBankup extends BaseResultBean {

	public ResultBeanBankup(PHPResult result) {
		super(result);
	}
}
