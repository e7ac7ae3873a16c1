/*
 * Posts mastermatch.winners and parses only the raw result field with parseWinnerInfo, which the
 * beginner match winners request uses too.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.net.php.response.ResultMatchWinnerInfo;

/** 大师赛获奖名单，解析失败时为 null */
public class MasterMatchWinnersRequest extends AbstractPHPRequest<ResultMatchWinnerInfo> {
	@Override
	protected ResultMatchWinnerInfo request() {
		return ResultMatchWinnerInfo.parseWinnerInfo(post("mastermatch", "winners").result);
	}
}
