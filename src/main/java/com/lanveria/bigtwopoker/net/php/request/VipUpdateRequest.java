/*
 * Posts vip.info and wraps the reply in ResultVipUpdate.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.net.php.response.ResultVipUpdate;

/** 购买后刷新会员信息 */
public class VipUpdateRequest extends AbstractPHPRequest<ResultVipUpdate> {
	@Override
	protected ResultVipUpdate request() {
		return new ResultVipUpdate(post("vip", "info"));
	}
}
