/*
 * Copies the synced profile fields out of the success object of a reply.
 */
package com.lanveria.bigtwopoker.net.php.response;

import com.lanveria.bigtwopoker.net.php.PHPResult;

import org.json.JSONObject;

/** 同步的个人资料 success { mnick sex hometown icon big } */
public class ResultBeanRefreshUserInfo extends BaseResultBean {
	public String mnick;
	public int sex;
	public String hometown;
	public String icon;
	public String big;

	public ResultBeanRefreshUserInfo(PHPResult result) {
		super(result);
		JSONObject jObj = getJsonSuccess();
		// On failure every string field stays null and sex stays 0. On success, missing strings
		// come back as empty strings from optString.
		if (success() && jObj != null) {
			mnick = jObj.optString("mnick");
			sex = jObj.optInt("sex");
			hometown = jObj.optString("hometown");
			icon = jObj.optString("icon");
			big = jObj.optString("big");
		}
	}
}
