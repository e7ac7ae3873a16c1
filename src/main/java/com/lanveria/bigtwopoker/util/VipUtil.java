/*
 * Persists VIP data in three SharedPreferences files: the experience JSON in "vip_exp", a
 * description list in "VIPPREDES" under indexed keys, and the user's own VIP flag and description
 * in "MYVIPPRE". Each save method has a matching getter, and clean empties all three files.
 */
package com.lanveria.bigtwopoker.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.net.php.Me;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VipUtil {
	public static final String MYTEQUAND = "vip_mypre";
	public static final String TEQUANDES = "vip_predes";
	public static final String EXP = "vip_exp";
	public static final String MYTEQUANDVIP = "isVip";

	public static void saveVipExp(JSONObject jsonVip){
		// Stores the whole object as JSON text under the key EXP, in the file that EXP also names.
		SharedPreferences preferences = App.getInstance().getSharedPreferences(EXP, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		Log.d("", "经验:" + jsonVip.toString());
		editor.putString(EXP, jsonVip.toString());
		editor.commit();
	}
	
	public static JSONObject getVipExp(){
		SharedPreferences pre = App.getInstance().getSharedPreferences("vip_exp", Context.MODE_PRIVATE);
		JSONObject object;
		try {
			// Any parse failure, including when nothing has been stored yet, makes getVipExp
			// return null.
			object = new JSONObject(pre.getString(EXP, ""));
		} catch (JSONException e) {
			e.printStackTrace();
			object = null;
		}
		return object;
	}
	
	public static void saveTeQuanDes(List<String> list){
		
		// A null or empty list leaves the stored descriptions untouched. Otherwise the file is
		// cleared first, so no keys from a longer earlier list remain, and each entry is stored
		// under TEQUANDES plus its index, such as vip_predes0 and vip_predes1.
		if(list != null && list.size() > 0){
			SharedPreferences pre = App.getInstance().getSharedPreferences("VIPPREDES", Context.MODE_PRIVATE);
			SharedPreferences.Editor ed = pre.edit().clear();
			for (int i = 0, n = list.size(); i < n; i++) {
				ed.putString(TEQUANDES + String.valueOf(i), list.get(i));
			}
			ed.commit();
			
			
		}
		
	}
	
	public static List<String> getTeQuanDes(){
		SharedPreferences pre = App.getInstance().getSharedPreferences("VIPPREDES", Context.MODE_PRIVATE);
		Map<String, String> map = (Map<String, String>) pre.getAll();
		List<String> list = null;
		if(!map.isEmpty()){
			list = new ArrayList<String>();
			// Reads keys vip_predes0 through vip_predes(N-1), where N is the number of entries in
			// the file, which relies on saveTeQuanDes having written only those keys; an empty
			// file gives null, not an empty list.
			for(int i = 0, n = map.size(); i < n; i++){
				list.add(map.get(TEQUANDES + String.valueOf(i)));
			}
		}
		return list;
	}
	
	
	public static void clean(){
		SharedPreferences pre = App.getInstance().getSharedPreferences("VIPPREDES", Context.MODE_PRIVATE);
		pre.edit().clear().commit();
		
		SharedPreferences preferences = App.getInstance().getSharedPreferences(EXP, Context.MODE_PRIVATE);
		preferences.edit().clear().commit();
		
		SharedPreferences prep = App.getInstance().getSharedPreferences("MYVIPPRE", Context.MODE_PRIVATE);
		prep.edit().clear().commit();
	}
	
	public static void saveMyPreg(String desc){
		SharedPreferences pre = App.getInstance().getSharedPreferences("MYVIPPRE", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pre.edit();
		// Stores the current VIP flag from Me next to the description, so getMyPreg can return
		// both.
		editor.putInt(MYTEQUANDVIP, Me.getInstance().getVipInfo().isVIP());
		editor.putString(MYTEQUAND, desc);
		editor.commit();
	}
	
	public static Map<String, Object> getMyPreg(){
		SharedPreferences pre = App.getInstance().getSharedPreferences("MYVIPPRE", Context.MODE_PRIVATE);
		Map<String, Object> map = new HashMap<String, Object>();
		// Missing values read as 0 for the flag and null for the description; the literal
		// "vip_mypre" is the same key as MYTEQUAND.
		map.put(MYTEQUANDVIP, pre.getInt(MYTEQUANDVIP, 0));
		map.put(MYTEQUAND, pre.getString("vip_mypre", null));
		return map;
	}
}
