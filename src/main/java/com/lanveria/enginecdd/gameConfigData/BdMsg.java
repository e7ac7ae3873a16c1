package com.lanveria.enginecdd.gameConfigData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plain holder for one broadcast message (binfo) of the config XML.
 */
public class BdMsg {

	public int id;
	public String content;

	/**
	 * Builds the JSON object for this message, with keys named like the fields.
	 */
	public JSONObject getJSONObj(){
		JSONObject obj = new JSONObject();
		try{
			obj.put("id", id);
			obj.put("content", content);
		}catch(JSONException e){
			e.printStackTrace();
		}
		return obj;
	}

}
