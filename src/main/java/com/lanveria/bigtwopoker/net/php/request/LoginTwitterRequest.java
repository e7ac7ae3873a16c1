/*
 * Logs in with a Twitter account by posting the user id, screen name, access token and secret, the
 * app id and key, and the hashed machine id to core androidTwitter. The response goes to
 * processLogin, whose boolean becomes this request's result.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.net.Config;
import com.lanveria.bigtwopoker.net.ReportManager;
import com.lanveria.bigtwopoker.net.php.PHPResult;
import com.lanveria.bigtwopoker.util.Util;

public class LoginTwitterRequest extends LoginAbstractRequest<Boolean>{

	public LoginTwitterRequest(String accessSecret,String accessToken,long userID,String screenName) {
		this.accessSecret = accessSecret;
		this.accessToken = accessToken;
		this.userid = userID;
		this.screenName = screenName;
	}
	
	private String accessSecret;
	private String accessToken;
	private long userid;
	private String screenName;
	@Override
	protected Boolean request() {
		// Writes the shared Config.SID before posting, and it keeps that value after the request
		// finishes.
		Config.SID = 250;
		PHPResult result = post("core",
				"androidTwitter", new Object[] { "sitemid",
						userid , "screen_name", screenName,
						"access_token", accessToken,
						"access_secret", accessSecret,
						 "appid",
						ReportManager.APPID, "appkey",
						ReportManager.APPKEY, "mobid", Util.getMachineIdMD5() });
		return processLogin(result);
	}

}
