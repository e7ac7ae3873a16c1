/*
 * Opens the phone dialer prefilled with a number, taken from a JSON "tel" field or passed in
 * directly, and shows a toast if no dialer can start.
 */
package com.lanveria.extension;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.lanveria.cdd.R;
import com.lanveria.made.AppActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class Telephone {
	public static void autoDial(Activity act, String jsonstr) {
		if (!"".equals(jsonstr)) {
			JSONObject json;
			// Stays "0" only when parsing fails; a missing key yields optString's empty string
			// instead.
			String tel = "0";
			try {
				json = new JSONObject(jsonstr);
				if (json != null) {
					tel = json.optString("tel");
				}
			} catch (JSONException e) {}

			dial(act, tel);
		}
	}

	public static void dial(Activity act, String tel) {
		try {
			Intent intent = new Intent(Intent.ACTION_DIAL);
			// Hyphens are removed first, so "555-1234" dials "tel:5551234".
			intent.setData(Uri.parse("tel:" + tel.replace("-", "")));
			act.startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(AppActivity.mActivity,
					R.string.not_support_telephone, Toast.LENGTH_LONG).show();
		}
	}
}
