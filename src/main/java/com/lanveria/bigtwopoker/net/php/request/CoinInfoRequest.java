/*
 * Posts member.coininfo with no extra parameters and passes the whole result to ResultBeanCoinInfo
 * for parsing.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.net.php.response.ResultBeanCoinInfo;

/** 金币记录 */
public class CoinInfoRequest extends AbstractPHPRequest<ResultBeanCoinInfo> {
	@Override
	protected ResultBeanCoinInfo request() {
		return new ResultBeanCoinInfo(post("member", "coininfo"));
	}
}
