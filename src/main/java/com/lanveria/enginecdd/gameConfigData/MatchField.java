/*
 * Holds one timed match room's settings as public fields filled directly by callers. getJSONObj
 * copies every field into a new JSONObject under a key spelled exactly like the field, so renaming
 * a field also renames its JSON key. A JSONException from put is only printed, and the object is
 * still returned with whatever keys were added before the failure.
 */
package com.lanveria.enginecdd.gameConfigData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plain holder for one timed match room (intimegame) of the config XML.
 */
public class MatchField {

	public int level;
	public int value;
	public int require;

	public int type;
	public int expend;

	public int place;
	public int special;

	public int zhadan;
	public int kuaisu;
	public int leastMoney;
	public String spaceName;

	public int xunhuiMatch;
	public int zhengbaMatch;
	public int jinbiaoMatch;
	public int xuanbaMatch;

	public int bopen;
	public int starthour;
	public int startminute;
	public int endhour;
	public int endminute;

	/**
	 * Builds the JSON object for this match room, with keys named like the fields.
	 */
	public JSONObject getJSONObj(){
		JSONObject obj = new JSONObject();
		try{
			obj.put("level", level);
			obj.put("value", value);
			obj.put("require", require);
			obj.put("type", type);
			obj.put("expend", expend);
			obj.put("place", place);
			obj.put("special", special);
			obj.put("zhadan", zhadan);
			obj.put("kuaisu", kuaisu);
			obj.put("leastMoney", leastMoney);
			// A null spaceName leaves the key out entirely, because org.json's put with a null
			// value removes the key rather than storing JSON null.
			obj.put("spaceName", spaceName);
			obj.put("xunhuiMatch", xunhuiMatch);
			obj.put("zhengbaMatch", zhengbaMatch);
			obj.put("jinbiaoMatch", jinbiaoMatch);
			obj.put("xuanbaMatch", xuanbaMatch);
			obj.put("bopen", bopen);
			obj.put("starthour", starthour);
			obj.put("startminute", startminute);
			obj.put("endhour", endhour);
			obj.put("endminute", endminute);
		}catch(JSONException e){
			e.printStackTrace();
		}
		return obj;
	}

}
