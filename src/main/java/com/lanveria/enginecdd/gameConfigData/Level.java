package com.lanveria.enginecdd.gameConfigData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plain holder for one level row of the config XML.
 */
public class Level {

	public int lid;
	public int lexp;
	public String title;

	/**
	 * Builds the JSON object for this level, with keys named like the fields.
	 */
	public JSONObject getJSONObj(){
		JSONObject obj = new JSONObject();
		try{
			obj.put("lid", lid);
			obj.put("lexp", lexp);
			obj.put("title", title);
		}catch(JSONException e){
			e.printStackTrace();
		}
		return obj;
	}

}
