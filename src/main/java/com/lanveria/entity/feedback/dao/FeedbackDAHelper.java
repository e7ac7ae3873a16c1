/*
 * Holds static strings shared between Game, which writes them, and the feedback screen, which
 * reads them. Nothing is parsed on write. The two getters parse the JSON on each call, so every
 * call reflects the latest write.
 */
package com.lanveria.entity.feedback.dao;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lua 与反馈界面之间的数据。Game 收到 Lua 的数据后写入这些字段，并发本地广播；actionType
 * 说明这次更新的是哪一项（getFeedbackResult、sendFeedbackResult、closeticketResult）。
 */
public class FeedbackDAHelper {
	/** 打开帮助/反馈时的参数：tel 客服电话，help 帮助文字 */
	public static String Feedback_MidJson;
	/** 反馈列表：JSON 数组，每项 id、conn、time、dconn、dtime、state、closed */
	public static String FeedbackResult_GetJson;
	/** 发送反馈的结果：ret 为 1 表示成功，fid 为新反馈的 id */
	public static String FeedbackResult_SendJson;
	/** 评价（解决/未解决）的结果 */
	public static String FeedbackResult_CloseTicketJson;
	/** 设备信息，发送反馈时一并带上 */
	public static String Feedback_InfoJson;
	/**
	 * Must be set before LocalBroadcastUtil sends its broadcast, because the receiver reads this
	 * field instead of anything in the Intent.
	 */
	public static String actionType;

	public static List<FeedbackMsgEntity> getFeedbackList() {
		List<FeedbackMsgEntity> list = new ArrayList<FeedbackMsgEntity>();
		try {
			// Parsed anew on every call, so each call returns a fresh list that callers may change
			// freely.
			JSONArray array = new JSONArray(FeedbackResult_GetJson);
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				// Missing keys become "" through optString, except closed, which defaults to "0"
				// so entries are treated as open. A JSONException stops the loop and returns the
				// entries parsed so far.
				list.add(new FeedbackMsgEntity(o.optString("id"), o.optString("conn"),
						o.optString("time"), o.optString("dconn"), o.optString("dtime"),
						o.optString("state"), o.optString("closed", "0")));
			}
		} catch (JSONException e) {
		}
		return list;
	}

	/** 取 Feedback_MidJson 里的一项，没有时为 "" */
	public static String getMidValue(String key) {
		try {
			// A null or malformed Feedback_MidJson also lands in the catch and yields "".
			return new JSONObject(Feedback_MidJson).optString(key);
		} catch (Exception e) {
			return "";
		}
	}
}
