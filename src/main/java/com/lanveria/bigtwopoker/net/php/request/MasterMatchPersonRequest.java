/*
 * Posts mastermatch.myprize and passes only the raw result field to parsePersonInfo, the same
 * parser the beginner match prize request uses.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.net.php.response.ResultMacthPersonInfo;

/** 大师赛我的奖励，解析失败时为 null */
public class MasterMatchPersonRequest extends AbstractPHPRequest<ResultMacthPersonInfo> {
	@Override
	protected ResultMacthPersonInfo request() {
		return ResultMacthPersonInfo.parsePersonInfo(post("mastermatch", "myprize").result);
	}
}
