/*
 * Posts member.wininfo and hands the reply to ResultBeanWinInfo, which reads the four counters.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.net.php.response.ResultBeanWinInfo;

/** 战绩统计 */
public class WinInfoRequest extends AbstractPHPRequest<ResultBeanWinInfo> {
	@Override
	protected ResultBeanWinInfo request() {
		return new ResultBeanWinInfo(post("member", "wininfo"));
	}
}
