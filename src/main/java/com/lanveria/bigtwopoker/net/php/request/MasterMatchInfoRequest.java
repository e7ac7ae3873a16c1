/*
 * Posts mastermatch.info with no parameters. ResultMasterMatchInfo then reads the open flag and
 * the daily start and end times.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.net.php.response.ResultMasterMatchInfo;

/** 大师赛开放状态和时间 */
public class MasterMatchInfoRequest extends AbstractPHPRequest<ResultMasterMatchInfo> {
	@Override
	protected ResultMasterMatchInfo request() {
		return new ResultMasterMatchInfo(post("mastermatch", "info"));
	}
}
