/*
 * Logs in with a Facebook access token through core.androidFacebook. It also sends the app id, the
 * app key and the hashed machine id, and the shared processLogin turns the reply into the Boolean
 * result.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.net.Config;
import com.lanveria.bigtwopoker.net.ReportManager;
import com.lanveria.bigtwopoker.net.php.PHPResult;
import com.lanveria.bigtwopoker.util.Util;

/**
 * Facebook 登录，由服务器按 access_token 取 facebook 用户。结果同 processLogin。
 */
public class LoginFacebookRequest extends LoginAbstractRequest<Boolean> {
	private String accessToken;

	public LoginFacebookRequest(String accessToken) {
		this.accessToken = accessToken;
	}

	@Override
	protected Boolean request() {
		// Sets the global site id before posting, and it stays 13 after this request returns.
		Config.SID = 13;
		PHPResult result = post("core", "androidFacebook", new Object[] { "access_token", accessToken,
				"appid", ReportManager.APPID, "appkey", ReportManager.APPKEY, "mobid", Util.getMachineIdMD5() });
		return processLogin(result);
	}
}
