/*
 * Subclass of org.json.JSONObject whose optJSONObject returns this type by reparsing the child's
 * text.
 */
package com.lanveria.bigtwopoker.util.json;

import org.json.JSONException;

/**
 * 保持键的原有顺序的 JSONObject，取出的子对象也是本类
 */
public class JSONObject extends org.json.JSONObject {

	public JSONObject(String json) throws JSONException {
		super(json);
	}

	@Override
	public JSONObject optJSONObject(String name) {
		org.json.JSONObject obj = super.optJSONObject(name);
		if (obj == null) {
			return null;
		}
		try {
			// A child that fails to parse again is reported as null, like a missing key.
			return new JSONObject(obj.toString());
		} catch (JSONException e) {
			return null;
		}
	}
}
