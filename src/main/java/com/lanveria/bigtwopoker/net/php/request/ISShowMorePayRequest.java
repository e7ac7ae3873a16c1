/*
 * Posts m="pay", p="androidpaymore" and sets the global Config.isShowMorePay, which is true only
 * when the bean reports success and its code is 1; the method always returns null.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.net.Config;
import com.lanveria.bigtwopoker.net.php.PHPResult;
import com.lanveria.bigtwopoker.net.php.response.BaseResultBean;

public class ISShowMorePayRequest extends AbstractPHPRequest<Void>{
	@Override
	protected Void request() {
		PHPResult result = post("pay", "androidpaymore");
		BaseResultBean bean = new BaseResultBean(result);
		if(bean.success()){
			int code = bean.getJsonSuccess().optInt("code", -1);
			Config.isShowMorePay = code == 1;
		}else{
			Config.isShowMorePay = false;
		}
		return null;
	}
}
