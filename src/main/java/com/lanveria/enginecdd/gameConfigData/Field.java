/*
 * Holds one room's settings as public fields, which GameConfigData.extractCddField fills from an
 * applechip2 element's attributes, and getJSONObj copies them into a JSONObject whose keys match
 * the field names.
 */
package com.lanveria.enginecdd.gameConfigData;

import org.json.JSONException;
import org.json.JSONObject;

public class Field {

	public int level;
	public int value;
	public int require;

	public int type;
	public int expend;

	public int uppermost;
	public int reachnextroom;

	public int place;
	public int special;

	public String spaceName;
	public int xunhuiMatch;
	public int tiaozhanMatch;
	public int zhadan;
	public int kuaisu;

	public int bopen;
	public int onlinenums;
	public int fastlower;
	public int fastupper;
	public int bNew;
	public int dropLimit = 0;
	public int lowrequire = 0;
	public int area; 
	public int gbei = 0;
	/**
	 * Writes every field under its own name, in declaration order; extractCddField never sets
	 * lowrequire or onlinenums, so rooms built there carry 0 for both. A JSONException is only
	 * printed, and the object built so far is returned.
	 */
	public JSONObject getJSONObj(){
		JSONObject obj = new JSONObject();
		try{
			obj.put("level", level);
			obj.put("value", value);
			obj.put("require", require);
			obj.put("type", type);
			obj.put("expend", expend);
			obj.put("uppermost", uppermost);
			obj.put("reachnextroom", reachnextroom);
			obj.put("place", place);
			obj.put("special", special);
			obj.put("spaceName", spaceName);
			obj.put("xunhuiMatch", xunhuiMatch);
			obj.put("tiaozhanMatch", tiaozhanMatch);
			obj.put("zhadan", zhadan);
			obj.put("kuaisu", kuaisu);
			obj.put("bopen", bopen);
			obj.put("onlinenums", onlinenums);
			obj.put("fastlower", fastlower);
			obj.put("fastupper", fastupper);
			obj.put("bNew", bNew);
			obj.put("dropLimit", dropLimit);
			obj.put("lowrequire", lowrequire);
			obj.put("area", area);
			obj.put("gbei", gbei);
		}catch(JSONException e){
			e.printStackTrace();
		}
		return obj;
	}
	
}
