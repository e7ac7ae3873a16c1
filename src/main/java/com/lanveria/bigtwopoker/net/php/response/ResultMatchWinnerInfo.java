/*
 * Parses a match-winner JSON response into a flag, a request time and a list of matches, each
 * holding its winners. parseWinnerInfo reads the top level and hands the "success" object to
 * WinnerInfo.parseWinInfoList. That method treats every key as a match ID and passes that key's
 * array to WinnerDetailInfo.parseWinDetailInfoList, which builds the per-player rows. The match
 * list comes back ordered by match ID, descending as text.
 */
package com.lanveria.bigtwopoker.net.php.response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResultMatchWinnerInfo {

	public static class ComparaWinInfo implements Comparator<WinnerInfo> {

		@Override
		public int compare(final WinnerInfo lhs, final WinnerInfo rhs) {
			// Returns only -1, 0 or 1, the sign of the string comparison, so match IDs compare as
			// text and not as numbers.
			return lhs.matchID.compareTo(rhs.matchID) > 0 ? 1
					: lhs.matchID.compareTo(rhs.matchID) < 0 ? -1 : 0;

		}

	}

	public static class WinnerDetailInfo {
		public static WinnerDetailInfo parseWinDetailInfo(
				final JSONObject jsonObject) {
			WinnerDetailInfo winnerDetailInfo = null;
			// A null object gives null, which parseWinDetailInfoList then drops.
			if (jsonObject == null) {
				return winnerDetailInfo;
			}
			winnerDetailInfo = new WinnerDetailInfo();
			// Missing string keys become "" and missing int keys become 0.
			winnerDetailInfo.uid = jsonObject.optString("uid", "");
			winnerDetailInfo.position = jsonObject.optString("position", "");
			winnerDetailInfo.mnick = jsonObject.optString("mnick", "");
			winnerDetailInfo.level = jsonObject.optInt("level");
			winnerDetailInfo.explevels = jsonObject.optString("explevels", "");
			winnerDetailInfo.points = jsonObject.optInt("points");
			return winnerDetailInfo;
		}

		public static List<WinnerDetailInfo> parseWinDetailInfoList(
				final JSONArray jsonArray) {
			List<WinnerDetailInfo> detailInfos = new ArrayList<ResultMatchWinnerInfo.WinnerDetailInfo>();
			if (jsonArray != null) {
				WinnerDetailInfo detailInfo = null;
				for (int i = 0; i < jsonArray.length(); i++) {
					// optJSONObject gives null for an element that is not an object, so such
					// elements are skipped rather than added as empty rows.
					detailInfo = parseWinDetailInfo(jsonArray.optJSONObject(i));
					if (detailInfo != null) {
						detailInfos.add(detailInfo);
					}
				}
			}

			return detailInfos;
		}

		public String uid;
		public String position;
		public String mnick;// 昵称
		public int level;
		public String explevels;
		public int points;// 积分
	}

	public static class WinnerInfo {
		public static WinnerInfo parseWinInfo(final String mID,
				final JSONObject jsonObject) {
			WinnerInfo winnerInfo = new WinnerInfo();
			winnerInfo.matchID = mID;
			// A missing key or a non-array value yields null here, which becomes an empty detail
			// list; jsonObject itself must be non-null.
			JSONArray jsonArray = jsonObject.optJSONArray(mID);
			winnerInfo.detialInfo = WinnerDetailInfo
					.parseWinDetailInfoList(jsonArray);
			return winnerInfo;
		}

		public static List<WinnerInfo> parseWinInfoList(
				final JSONObject jsonObject) {
			List<WinnerInfo> data = new ArrayList<ResultMatchWinnerInfo.WinnerInfo>();
			if (jsonObject != null) {
				try {

					WinnerInfo winnerInfo = null;
					// Each key of the "success" object is taken as a match ID.
					Iterator<?> iterator = jsonObject.keys();
					while (iterator.hasNext()) {
						String mID = (String) iterator.next();
						winnerInfo = parseWinInfo(mID, jsonObject);
						data.add(winnerInfo);
					}
				} catch (Exception e) {
					// An exception partway through keeps the matches added so far, and they are
					// still sorted below.
					e.printStackTrace();
				}
			}
			// An ascending sort followed by a reverse gives descending text order, so IDs "10" and
			// "9" end up as "9", "10".
			Collections.sort(data, new ComparaWinInfo());
			Collections.reverse(data);
			return data;
		}

		public String matchID;
		public List<WinnerDetailInfo> detialInfo;
	}

	public int flag;
	public String requestTime;
	public List<WinnerInfo> data;

	public static ResultMatchWinnerInfo parseWinnerInfo(final String jsonStr) {
		ResultMatchWinnerInfo matchWinnerInfo = null;
		try {
			// Invalid JSON throws before the result object exists, so the method returns null;
			// otherwise flag and time default to 0 and "" when absent.
			JSONObject jsonObject = new JSONObject(jsonStr);
			matchWinnerInfo = new ResultMatchWinnerInfo();
			matchWinnerInfo.flag = jsonObject.optInt("flag");
			matchWinnerInfo.requestTime = jsonObject.optString("time", "");
			// A missing "success" object reaches parseWinInfoList as null and gives an empty list,
			// never null.
			JSONObject dataJso = jsonObject.optJSONObject("success");
			matchWinnerInfo.data = WinnerInfo.parseWinInfoList(dataJso);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return matchWinnerInfo;
	}

}
