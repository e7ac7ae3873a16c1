package com.lanveria.enginecdd.gameConfigData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plain holder for one hall area (分房) of the config XML.
 */
public class FieldGroup {

	public int id;
	public String title;
	public int minin;
	public int maxin;
	public int online;
	public String subtitle;
	public String desc;
	public int ishot;
	public int addonline;

	/**
	 * Builds the JSON object for this area, with keys named like the fields.
	 */
	public JSONObject getJSONObj(){
		JSONObject obj = new JSONObject();
		try{
			obj.put("id", id);
			obj.put("title", title);
			obj.put("minin", minin);
			obj.put("maxin", maxin);
			obj.put("online", online);
			obj.put("subtitle", subtitle);
			obj.put("desc", desc);
			obj.put("ishot", ishot);
			obj.put("addonline", addonline);
		}catch(JSONException e){
			e.printStackTrace();
		}
		return obj;
	}

}
