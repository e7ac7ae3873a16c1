/*
 * Posts vip.checkupdate with no parameters and leaves the parsing to ResponseVipUpdateChecked.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.net.php.response.ResponseVipUpdateChecked;

/** 登录后查询各项数据的更新时间、客服联系方式和版权文字 */
public class VipUpdateCheckedRequest extends AbstractPHPRequest<ResponseVipUpdateChecked> {
	@Override
	protected ResponseVipUpdateChecked request() {
		return new ResponseVipUpdateChecked(post("vip", "checkupdate"));
	}
}
