/*
 * Does the same as the master match winners request but against the match module: it posts
 * match.winners and parses the raw result with parseWinnerInfo.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.net.php.response.ResultMatchWinnerInfo;

/** 新手赛获奖名单，解析失败时为 null */
public class MatchWinnerInfoRequest extends AbstractPHPRequest<ResultMatchWinnerInfo> {
	@Override
	protected ResultMatchWinnerInfo request() {
		return ResultMatchWinnerInfo.parseWinnerInfo(post("match", "winners").result);
	}
}
