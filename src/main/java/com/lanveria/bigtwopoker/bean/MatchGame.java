/*
 * Match-session data that round-trips through JSON. toJson writes the inherited session fields
 * together with the match-type shares and the daily start and end times, and parse reads the same
 * keys back into this object. The two key lists must stay in step, because a key that is written
 * but never read is lost without any error.
 */
package com.lanveria.bigtwopoker.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定时赛场次：场次数据加比赛类型的占比和每天的开赛、结束时间
 */
public class MatchGame extends Game {
	public int zhengbaMatch;
	public int jinbiaoMatch;
	public int xuanbaMatch;
	public int starthour;
	public int startminute;
	public int endhour;
	public int endminute;

	/** 出错时返回 null */
	public JSONObject toJson() {
		try {
			JSONObject json = new JSONObject();
			// put returns the same JSONObject, so the calls chain; each key name must match the
			// one parse reads below.
			json.put("level", level).put("value", value).put("require", require).put("type", type);
			json.put("place", place).put("special", special).put("zhadan", zhadan).put("kuaisu", kuaisu);
			json.put("spaceName", spaceName).put("bopen", bopen).put("xunhuiMatch", xunhuiMatch);
			json.put("zhengbaMatch", zhengbaMatch).put("jinbiaoMatch", jinbiaoMatch).put("xuanbaMatch", xuanbaMatch);
			json.put("starthour", starthour).put("startminute", startminute).put("endhour", endhour).put("endminute", endminute);
			return json;
		} catch (JSONException e) {
			// Callers get null instead of an exception and must check for it.
			return null;
		}
	}

	/** 读取 toJson 的结果 */
	public void parse(String str) throws JSONException {
		JSONObject json = new JSONObject(str);
		// optInt falls back to 0 for a missing or mistyped key, so a partial JSON leaves zeros
		// rather than failing; only text that is not a JSON object throws, from the constructor
		// above.
		level = json.optInt("level");
		value = json.optInt("value");
		require = json.optInt("require");
		type = json.optInt("type");
		place = json.optInt("place");
		special = json.optInt("special");
		zhadan = json.optInt("zhadan");
		kuaisu = json.optInt("kuaisu");
		spaceName = json.optString("spaceName");
		bopen = json.optInt("bopen");
		xunhuiMatch = json.optInt("xunhuiMatch");
		zhengbaMatch = json.optInt("zhengbaMatch");
		jinbiaoMatch = json.optInt("jinbiaoMatch");
		xuanbaMatch = json.optInt("xuanbaMatch");
		starthour = json.optInt("starthour");
		startminute = json.optInt("startminute");
		endhour = json.optInt("endhour");
		endminute = json.optInt("endminute");
	}
}
