/*
 * Posts member.reconnect. ResultBeanReconnectData keeps svid and tid at 0 unless the reply
 * succeeds with a success object.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.net.php.response.ResultBeanReconnectData;

/** 查询未完成的牌局 */
public class ReconnectRequest extends AbstractPHPRequest<ResultBeanReconnectData> {
	@Override
	protected ResultBeanReconnectData request() {
		return new ResultBeanReconnectData(post("member", "reconnect"));
	}
}
