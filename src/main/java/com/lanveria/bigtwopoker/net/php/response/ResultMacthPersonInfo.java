/*
 * Parses a match prize reply without the base class. parsePersonInfo reads flag and time from the
 * top level, then passes the "success" value as text to parseWinInfoList, which turns each array
 * element into a PersonWinInfo through parseWinInfo.
 */
package com.lanveria.bigtwopoker.net.php.response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 比赛个人获奖信息：flag、time 以及 success 中的获奖记录数组
 */
public class ResultMacthPersonInfo {
	public int flag;
	public String requestTime;

	public List<PersonWinInfo> data;

	public static ResultMacthPersonInfo parsePersonInfo(String jsonData) {
		// Returns null only when the whole text cannot be parsed as a JSON object. A missing or
		// malformed "success" still yields an object, with an empty data list.
		ResultMacthPersonInfo personInfo = null;
		try {
			JSONObject jsonObject = new JSONObject(jsonData);
			personInfo = new ResultMacthPersonInfo();
			personInfo.flag = jsonObject.optInt("flag");
			personInfo.requestTime = jsonObject.optString("time", "");
			personInfo.data = PersonWinInfo.parseWinInfoList(jsonObject
					.optString("success"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return personInfo;
	}

	public static class PersonWinInfo {
		public int position;
		public int gold;
		public String matchTime;
		public int id;
		public int status;
		public int bgotprize;
		public int level;

		public static PersonWinInfo parseWinInfo(JSONObject object) {
			if (object == null) {
				return null;
			}
			PersonWinInfo data = new PersonWinInfo();
			data.position = object.optInt("position");
			data.gold = object.optInt("gold");
			// The reply's "date" field is stored as matchTime.
			data.matchTime = object.optString("date", "");
			data.id = object.optInt("id");
			data.status = object.optInt("status");
			data.bgotprize = object.optInt("bgotprize");
			data.level = object.optInt("level");
			return data;
		}

		public static List<PersonWinInfo> parseWinInfoList(String jsonData) {
			List<PersonWinInfo> data = new ArrayList<ResultMacthPersonInfo.PersonWinInfo>();
			try {
				JSONArray array = new JSONArray(jsonData);
				// getJSONObject throws on the first element that is not an object. That exception
				// ends the loop, so data keeps only the elements before it.
				for (int i = 0; i < array.length(); i++) {
					PersonWinInfo obj = parseWinInfo(array.getJSONObject(i));
					if (obj != null) {
						data.add(obj);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return data;
		}
	}
}
