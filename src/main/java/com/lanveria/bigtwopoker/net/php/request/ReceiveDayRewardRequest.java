/*
 * Claims the daily login reward by sending the shared Me instance's mnick and VIP flag under the
 * "loginreward"/"getloginreward" names. The reply is wrapped in a ResultBeanReceiveDayReward.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.php.PHPResult;
import com.lanveria.bigtwopoker.net.php.response.ResultBeanReceiveDayReward;

import java.util.TreeMap;

public class ReceiveDayRewardRequest extends AbstractPHPRequest<ResultBeanReceiveDayReward>
{
	@Override
	protected ResultBeanReceiveDayReward request()
	{
		TreeMap<String, Object> params = new TreeMap<String, Object>();
		params.put("mnick", Me.getInstance().mnick);
		params.put("isVip", Me.getInstance().getVipInfo().isVIP());
		PHPResult result = post("loginreward", "getloginreward", params);
		return new ResultBeanReceiveDayReward(result);
	}
}
