/*
 * Reads the introduction HTML from a reply.
 */
package com.lanveria.bigtwopoker.net.php.response;

import com.lanveria.bigtwopoker.net.php.PHPResult;

import org.json.JSONObject;

/** VIP 介绍 success { desc:html } */
public class ResultVipBuy extends BaseResultBean {
	public String desc = "";

	public ResultVipBuy(PHPResult result) {
		super(result);
		JSONObject jObj = getJsonSuccess();
		// desc keeps its empty default when the post fails, so it is never null.
		if (success() && jObj != null) {
			desc = jObj.optString("desc");
		}
	}
}
