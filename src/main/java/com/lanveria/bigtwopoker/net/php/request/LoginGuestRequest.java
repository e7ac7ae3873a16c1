/*
 * Guest login through core.androidGuest. The raw machine id goes as sitemid and its MD5 as mobid,
 * and processLogin turns the reply into a Boolean.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.net.Config;
import com.lanveria.bigtwopoker.net.ReportManager;
import com.lanveria.bigtwopoker.net.php.PHPResult;
import com.lanveria.bigtwopoker.util.Util;

/**
 * 游客登录，以机器码为账号。结果同 processLogin。
 */
public class LoginGuestRequest extends LoginAbstractRequest<Boolean> {
	@Override
	protected Boolean request() {
		// The global site id is switched before the post, as in the other login requests.
		Config.SID = 202;
		PHPResult result = post("core", "androidGuest", new Object[] { "sitemid", Util.getMachineId(),
				"appid", ReportManager.APPID, "appkey", ReportManager.APPKEY, "mobid", Util.getMachineIdMD5() });
		return processLogin(result);
	}
}
