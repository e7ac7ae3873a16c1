/*
 * Reads the push text and the next-poll delay from the success object of a reply.
 */
package com.lanveria.bigtwopoker.net.php.response;

import com.lanveria.bigtwopoker.net.php.PHPResult;

import org.json.JSONObject;

/** 推送消息 success { message:内容 nextTime:下次请求时间（秒），0 为不再请求 } */
public class ResultBeanPushMessage extends BaseResultBean {
	public String message;
	public long nextTime;

	public ResultBeanPushMessage(PHPResult result) {
		super(result);
		JSONObject jObj = getJsonSuccess();
		// On a failed post, message stays null and nextTime stays 0, which the class doc treats as
		// no further requests.
		if (success() && jObj != null) {
			message = jObj.optString("message");
			nextTime = jObj.optLong("nextTime");
		}
	}
}
