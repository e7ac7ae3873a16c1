package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.net.php.response.BaseResultBean;

/**
 * VIP 等级经验表和特权说明 success { exp:{"1":经验,...} desc:["说明",...] }，
 * 供 VipUtil.saveVipExp 和 VipUtil.saveTeQuanDes
 */
public class VipInitRequest extends AbstractPHPRequest<BaseResultBean> {
	@Override
	protected BaseResultBean request() {
		return new BaseResultBean(post("vip", "init"));
	}
}
