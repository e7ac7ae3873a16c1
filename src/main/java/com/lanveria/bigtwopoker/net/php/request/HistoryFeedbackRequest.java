/*
 * Posts Feedback.getFeedbackList to Config.URL through post2, naming the app by the feedback app
 * id and game. Each object in the reply's ret array becomes a Feedback.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.net.Config;
import com.lanveria.bigtwopoker.net.php.PHPResult;
import com.lanveria.bigtwopoker.net.php.response.Feedback;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 反馈历史，反馈接口返回 {"ret":[{id,content,reply,time(秒)},...]}，新的在前；失败时为 null
 */
public class HistoryFeedbackRequest extends AbstractPHPRequest<List<Feedback>> {
	@Override
	protected List<Feedback> request() {
		TreeMap<String, Object> param = new TreeMap<String, Object>();
		param.put("appid", Config.FEEDBACK_APPID);
		param.put("game", Config.FEEDBACK_GAME);
		PHPResult result = post2(Config.URL, "Feedback.getFeedbackList", param);
		// A null body or a missing ret array returns null, while an empty array returns an empty
		// list, so callers can tell a failure from having no entries.
		JSONArray ret = result.json == null ? null : result.json.optJSONArray("ret");
		if (ret == null) {
			return null;
		}
		List<Feedback> list = new ArrayList<Feedback>();
		for (int i = 0; i < ret.length(); i++) {
			JSONObject obj = ret.optJSONObject(i);
			// Entries that are not JSON objects are skipped rather than added empty.
			if (obj != null) {
				Feedback fb = new Feedback();
				fb.id = obj.optInt("id");
				fb.content = obj.optString("content");
				fb.reply = obj.optString("reply");
				// The server sends seconds and Feedback stores milliseconds, so 1700 s becomes
				// 1,700,000 ms.
				fb.time = obj.optLong("time") * 1000;
				list.add(fb);
			}
		}
		return list;
	}
}
