/*
 * Syncs the current user's account by posting credentials read from Prefs under the
 * "member"/"sync" names, and wraps the reply in a ResultBeanRefreshUserInfo. Which keys are sent
 * depends on Me's loginRole.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.php.response.ResultBeanRefreshUserInfo;
import com.lanveria.bigtwopoker.util.Prefs;

import java.util.TreeMap;

public class RefreshUserInfoRequest extends AbstractPHPRequest<ResultBeanRefreshUserInfo>
{

	@Override
	protected ResultBeanRefreshUserInfo request()
	{
		/**
		 * access_token 是 string 登陆成功返回的用于验证的 access_token access_secret 是 string
		 * 登陆成功返回的用于验证的 access_secret screen_name 是 string twitter 用户名 sitemid 是 string
		 * twitter 用户id
		 */
		String sitemid = Prefs.getSitemid();
		String access_token = Prefs.getAccessToken();
		TreeMap<String, Object> params = new TreeMap<String, Object>();
		// 9: Twitter login
		if(Me.getInstance().loginRole == 9) {
			// For role 9 the sitemid key carries the Twitter user id, and the Twitter screen name
			// is added.
			params.put("access_token", access_token);
			params.put("access_secret", sitemid);
			params.put("screen_name", Prefs.getTwitterScrenName());
			params.put("sitemid", Prefs.getTwitterUserID());
		} else
		{
			// Every role other than 9 sends the same stored token under three key names, plus the
			// sitemid stored in Prefs.
			params.put("access_token", access_token);
			params.put("oauth_token", access_token);
			params.put("session_key", access_token);
			params.put("sitemid", sitemid);
		}
		return new ResultBeanRefreshUserInfo(post("member", "sync", params));
	}
}
