/*
 * Does the same as the master match prize request but against the match module: it posts
 * match.myprize and parses the raw result with parsePersonInfo.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.net.php.response.ResultMacthPersonInfo;

/** 新手赛我的奖励，解析失败时为 null */
public class MatchPersonInforRequest extends AbstractPHPRequest<ResultMacthPersonInfo> {
	@Override
	protected ResultMacthPersonInfo request() {
		return ResultMacthPersonInfo.parsePersonInfo(post("match", "myprize").result);
	}
}
