/*
 * Parses an activity response, records it in the "web_festival" shared preferences, and serves the
 * stored values through static getters. The constructor copies the first "act_day" entry and the
 * "act_push" url and rate, then saveInfo writes them along with today's date. isShowDialog uses
 * the stored rate as a daily cap on how often it returns true, counting in "times". saveInfo
 * resets "times" to 0 when the stored date differs from today. The getters read the preferences,
 * so they see whatever the last saveInfo wrote.
 */
package com.lanveria.bigtwopoker.net.php.response;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.net.Config;
import com.lanveria.bigtwopoker.net.php.PHPResult;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResultWebFestival extends BaseResultBean {

	public ResultWebFestival(PHPResult phpResult) {
		super(phpResult);

		JSONObject jsonObject = getJson();
		JSONArray jsonArray;
		if (jsonObject != null) {
			// Sets the global activity count in Config as a side effect, even when act_day turns
			// out empty.
			Config.webcountactnum = jsonObject.optInt("act_num", 0);
			jsonArray = jsonObject.optJSONArray("act_day");
			if (jsonArray != null) {
				// An empty act_day array returns here, before act_push is read and before
				// saveInfo, so the stored preferences keep their previous values.
				if (jsonArray.length() == 0) {
					return;
				}
				// Only the first entry is used.
				JSONObject tempJson = jsonArray.optJSONObject(0);
				act_url = tempJson.optString("act_url", "");
				act_title = tempJson.optString("act_title", "");
				act_image = tempJson.optString("act_image", "");
				act_date = tempJson.optString("act_date", "");
			}
			jsonObject = jsonObject.optJSONObject("act_push");
			if (jsonObject != null) {
				// A missing url reads as "" and a missing rate as 0, and a rate of 0 makes
				// isShowDialog always return false.
				url = jsonObject.optString("url");
				rate = jsonObject.optInt("rate");
			}
		}
		// Runs even when getJson() is null, storing the field defaults "" and 0.
		saveInfo();
	}

	public String url = "", act_url = "", act_title = "", act_date = "",
			act_image = "";
	public int rate = 0;

	private void saveInfo() {

		SharedPreferences sp = App.getInstance().getSharedPreferences(
				"web_festival", Context.MODE_PRIVATE);
		// commit() writes synchronously, so the static getters see the new values as soon as the
		// constructor returns.
		sp.edit().putString("url", url).putString("act_url", act_url)
				.putInt("rate", rate).putString("act_title", act_title)
				.putString("act_image", act_image).putString("act_date", act_date)
				.commit();
		String olddate = sp.getString("date", "");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String newdate = sdf.format(new Date());
		// Dates are "yyyy-MM-dd" strings in the device's default time zone, so a mismatch means a
		// new day or a first run and the show counter restarts; this reset happens only when a
		// response is parsed, not in isShowDialog.
		if (olddate.equals("") || olddate.compareTo(newdate) != 0) {
			sp.edit().putString("date", newdate).putInt("times", 0).commit();
		}

		sp.getInt("rate", 0);
	}

	public static boolean isShowDialog() {
		boolean is_show = false;
		SharedPreferences sp = App.getInstance().getSharedPreferences(
				"web_festival", Context.MODE_PRIVATE);
		int t = sp.getInt("times", 0);
		int r = sp.getInt("rate", 0);
		// Each true result uses up one show: with rate 2, the first two calls of a day return true
		// and later ones return false until saveInfo sees a new date.
		if (t < r) {
			sp.edit().putInt("times", t + 1).commit();
			is_show = true;
		}
		return is_show;
	}

	public static String getURL() {
		SharedPreferences sp = App.getInstance().getSharedPreferences(
				"web_festival", Context.MODE_PRIVATE);
		return sp.getString("url", "");
	}
	public static String getActURL() {
		SharedPreferences sp = App.getInstance().getSharedPreferences(
				"web_festival", Context.MODE_PRIVATE);
		return sp.getString("act_url", "");
	}
	public static String getActTitle() {
		SharedPreferences sp = App.getInstance().getSharedPreferences(
				"web_festival", Context.MODE_PRIVATE);
		return sp.getString("act_title", "");
	}
	public static String getActImgURL() {
		SharedPreferences sp = App.getInstance().getSharedPreferences(
				"web_festival", Context.MODE_PRIVATE);
		return sp.getString("act_image", "");
	}
	public static String getActDate() {
		SharedPreferences sp = App.getInstance().getSharedPreferences(
				"web_festival", Context.MODE_PRIVATE);
		return sp.getString("act_date", "");
	}

}
