/*
 * Adds no fields; the success object is read through BaseResultBean in VIPInfo's format.
 */
package com.lanveria.bigtwopoker.net.php.response;

import com.lanveria.bigtwopoker.net.php.PHPResult;

/** 购买后的会员信息，success 为 VIPInfo 的格式 */
public class ResultVipUpdate extends BaseResultBean {

	public ResultVipUpdate(PHPResult result) {
		super(result);
	}
}
