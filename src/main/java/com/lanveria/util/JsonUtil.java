package com.lanveria.util;

import java.util.Map;

import org.json.JSONObject;

/**
 * Turns a map into a JSON object text: {"key":value,...}; a null value becomes null.
 */
public class JsonUtil {

	private final Map<String, ?> map;

	public JsonUtil(Map<String, ?> map) {
		this.map = map;
	}

	@Override
	public String toString() {
		return new JSONObject(map).toString();
	}
}
