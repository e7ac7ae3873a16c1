/*
 * Reads the server id and table id of an unfinished game from a reply.
 */
package com.lanveria.bigtwopoker.net.php.response;

import com.lanveria.bigtwopoker.net.php.PHPResult;

import org.json.JSONObject;

/** 未完成的牌局 success { svid:服务器 tid:桌子 } */
public class ResultBeanReconnectData extends BaseResultBean {
	public int svid;
	public int tid;

	public ResultBeanReconnectData(PHPResult result) {
		super(result);
		JSONObject jObj = getJsonSuccess();
		// Both fields stay 0 when the post fails or has no success object.
		if (success() && jObj != null) {
			svid = jObj.optInt("svid");
			tid = jObj.optInt("tid");
		}
	}
}
