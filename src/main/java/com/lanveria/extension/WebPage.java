/*
 * Opens the "url" field of a JSON string in whatever app handles ACTION_VIEW; an empty string does
 * nothing.
 */
package com.lanveria.extension;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.lanveria.cdd.R;
import com.lanveria.entity.statistics.Umeng;
import com.lanveria.made.AppActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class WebPage {
	public static void load(Activity ac, String jsonstr) {
		if (!"".equals(jsonstr)) {
			Uri uri;
			JSONObject json;
			try {
				json = new JSONObject(jsonstr);
				if (json != null) {
					uri = Uri.parse(json.optString("url"));
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					ac.startActivity(it);
				}
			} catch (JSONException e) {
				Umeng.exception(AppActivity.mActivity,
						"##WebPage## jsonstr from lua is " + jsonstr, e);
			} catch (Exception e) {
				Toast.makeText(AppActivity.mActivity,
						R.string.browser_cannot_find, Toast.LENGTH_LONG).show();
			}
		}
	}
}
