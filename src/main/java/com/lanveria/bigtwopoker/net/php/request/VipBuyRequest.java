/*
 * Posts vip.introduce and wraps the reply in ResultVipBuy, which reads the desc field.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.net.php.response.ResultVipBuy;

/** VIP 介绍 */
public class VipBuyRequest extends AbstractPHPRequest<ResultVipBuy> {
	@Override
	protected ResultVipBuy request() {
		return new ResultVipBuy(post("vip", "introduce"));
	}
}
