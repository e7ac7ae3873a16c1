/*
 * Reads whether the master match is open and its daily time window from a reply.
 */
package com.lanveria.bigtwopoker.net.php.response;

import com.lanveria.bigtwopoker.net.php.PHPResult;

import org.json.JSONObject;

/** 大师赛开放状态和每天的开赛时间 success { open:1 开放 start:"20:00" end:"22:00" } */
public class ResultMasterMatchInfo extends BaseResultBean {
	public int open;
	/**
	 * Defaults to an empty string so that start and end are non-null even when the post fails.
	 */
	public String start = "";
	public String end = "";

	public ResultMasterMatchInfo(PHPResult result) {
		super(result);
		JSONObject jObj = getJsonSuccess();
		if (success() && jObj != null) {
			open = jObj.optInt("open");
			start = jObj.optString("start");
			end = jObj.optString("end");
		}
	}
}
