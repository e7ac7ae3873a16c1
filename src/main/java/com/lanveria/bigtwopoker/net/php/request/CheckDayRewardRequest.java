/*
 * Asks the loginreward module for the sign-in status. It sends the cached membership status code
 * from Me's VIPInfo as isVip and wraps the reply in ResultBeanCheckDayReward.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.php.response.ResultBeanCheckDayReward;

/** 查询签到状态 */
public class CheckDayRewardRequest extends AbstractPHPRequest<ResultBeanCheckDayReward> {
	@Override
	protected ResultBeanCheckDayReward request() {
		return new ResultBeanCheckDayReward(post("loginreward", "checkloginreward",
				new Object[] { "isVip", Me.getInstance().getVipInfo().isVIP() }));
	}
}
