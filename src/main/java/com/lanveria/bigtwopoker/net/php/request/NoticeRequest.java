/*
 * Posts notice.list with no parameters and wraps the whole result in ResultBeanNotice, which does
 * the parsing.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.net.php.response.ResultBeanNotice;

/** 公告列表，登录后取回存入 Prefs.setNoticeList */
public class NoticeRequest extends AbstractPHPRequest<ResultBeanNotice> {
	@Override
	protected ResultBeanNotice request() {
		return new ResultBeanNotice(post("notice", "list"));
	}
}
