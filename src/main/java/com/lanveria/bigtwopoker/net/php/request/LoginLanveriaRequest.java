/*
 * Logs in with a Lanveria account name and a hashed password through core.androidLanveria. It
 * sends the same app id, app key and mobid fields as the other logins, and the reply goes through
 * processLogin.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.net.Config;
import com.lanveria.bigtwopoker.net.ReportManager;
import com.lanveria.bigtwopoker.net.php.PHPResult;
import com.lanveria.bigtwopoker.util.Util;

/**
 * 通行证登录（手机号或邮箱），密码以 Md5.hash 后发送；账号或密码错误时返回 false。
 */
public class LoginLanveriaRequest extends LoginAbstractRequest<Boolean> {
	private String username;
	/**
	 * Is already hashed by the caller and is sent unchanged as the password field.
	 */
	private String pwdMd5;

	/** @param pwdMd5 Md5.hash(密码)，自动登录时存为 access_token */
	public LoginLanveriaRequest(String username, String pwdMd5) {
		this.username = username;
		this.pwdMd5 = pwdMd5;
	}

	@Override
	protected Boolean request() {
		// The global site id is set before the post so that it matches this login type.
		Config.SID = 207;
		PHPResult result = post("core", "androidLanveria", new Object[] { "username", username, "password", pwdMd5,
				"appid", ReportManager.APPID, "appkey", ReportManager.APPKEY, "mobid", Util.getMachineIdMD5() });
		return processLogin(result);
	}
}
