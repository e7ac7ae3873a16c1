/*
 * Parses the prop status reply: membership expiry from key "1", spring expression expiry from
 * "SPRING_EXPRESSION", and a fixed set of named props into propUnits. Each of these sources writes
 * sysTime in turn, so the last one present wins. getPropUnit builds one PropUnit per key it finds,
 * so propUnits follows initProp's lookup order and leaves out absent keys.
 */
package com.lanveria.bigtwopoker.net.php.response;

import com.lanveria.bigtwopoker.net.php.PHPResult;
import com.lanveria.bigtwopoker.prop.PropUnit;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ResultBeanPropsStatus extends BaseResultBean {

	public long expiredTime = 0; //会员特权玩家剩余时间
	public long sysTime = 0; //系统时间
	public long springexpiredTime= 0;//弹簧表情剩余时间
	/**
	 * Null until a successful reply with a "success" object arrives; after that it is a list,
	 * possibly empty.
	 */
	public List<PropUnit> propUnits;

	public ResultBeanPropsStatus(PHPResult result) {
		super(result);
		if (success()) {
			JSONObject jObj = getJsonSuccess();
			if (jObj != null) {
				JSONObject jObj1 = jObj.optJSONObject("1");
				if (jObj1 != null) {
					expiredTime = jObj1.optLong("expired");
					sysTime = jObj1.optLong("systime");
				}
				// Whenever this object exists, it overwrites the sysTime taken from "1", even with
				// a systime of 0. initProp, by contrast, only overwrites with positive values.
				jObj1 = jObj.optJSONObject("SPRING_EXPRESSION");
				if (jObj1 != null) {
					springexpiredTime = jObj1.optLong("expired");
					sysTime = jObj1.optLong("systime");
				}
				//新获得道具数据解析
				initProp(jObj);
			}
		}
	}
	
	private void initProp(JSONObject jObj)
	{
		// Example: SLIPPER_EXPRESSION with systime 100 and HOE_EXPDAYS with systime 200 give a
		// list with both units in that order, and sysTime ends at 200. A unit with systime 0 is
		// still added but leaves sysTime unchanged.
		propUnits = new ArrayList<PropUnit>();
		PropUnit unit = getPropUnit(jObj, "SLIPPER_EXPRESSION");//拖鞋
		if(unit!=null)
		{
			propUnits.add(unit);
			//开启时间
			if(unit.systime>0)
				sysTime = unit.systime;
		}
		unit = getPropUnit(jObj, "TRUMPET_EXPRESSION");//喇叭
		if(unit!=null)
		{
			propUnits.add(unit);
			//开启时间
			if(unit.systime>0)
				sysTime = unit.systime;
		}
		unit = getPropUnit(jObj, "EGG_EXPRESSION");//鸡蛋
		if(unit!=null)
		{
			propUnits.add(unit);
			//开启时间
			if(unit.systime>0)
				sysTime = unit.systime;
		}
		unit = getPropUnit(jObj, "WINE_EXPRESSION");//红酒
		if(unit!=null)
		{
			propUnits.add(unit);
			//开启时间
			if(unit.systime>0)
				sysTime = unit.systime;
		}
		unit = getPropUnit(jObj, "HOE_EXPRESSION");//锄头
		if(unit!=null)
		{
			propUnits.add(unit);
			//开启时间
			if(unit.systime>0)
				sysTime = unit.systime;
		}
		unit = getPropUnit(jObj, "SLIPPER_EXPDAYS");//拖鞋期限
		if(unit!=null)
		{
			propUnits.add(unit);
			//开启时间
			if(unit.systime>0)
				sysTime = unit.systime;
		}
		unit = getPropUnit(jObj, "TRUMPET_EXPDAYS");//喇叭期限
		if(unit!=null)
		{
			propUnits.add(unit);
			//开启时间
			if(unit.systime>0)
				sysTime = unit.systime;
		}
		unit = getPropUnit(jObj, "EGG_EXPDAYS");//鸡蛋期限
		if(unit!=null)
		{
			propUnits.add(unit);
			//开启时间
			if(unit.systime>0)
				sysTime = unit.systime;
		}
		unit = getPropUnit(jObj, "WINE_EXPDAYS");//红酒期限
		if(unit!=null)
		{
			propUnits.add(unit);
			//开启时间
			if(unit.systime>0)
				sysTime = unit.systime;
		}
		unit = getPropUnit(jObj, "FLOWER_EXPDAYS");//鲜花期限
		if(unit!=null)
		{
			propUnits.add(unit);
			//开启时间
			if(unit.systime>0)
				sysTime = unit.systime;
		}
		unit = getPropUnit(jObj, "HOE_EXPDAYS");//锄头期限
		if(unit!=null)
		{
			propUnits.add(unit);
			//开启时间
			if(unit.systime>0)
				sysTime = unit.systime;
		}
		unit = getPropUnit(jObj, "FLOWER_EXPRESSION");//鲜花
		if(unit!=null)
		{
			propUnits.add(unit);
			//开启时间
			if(unit.systime>0)
				sysTime = unit.systime;
		}
		unit = getPropUnit(jObj, "LUXURY_EXPRESSION");
		if(unit!=null)
		{
			propUnits.add(unit);
			//开启时间
			if(unit.systime>0)
				sysTime = unit.systime;
		}
	}
	
	private PropUnit getPropUnit(JSONObject jObj,String name)
	{
		PropUnit unit = null;
		// optJSONObject gives null for a missing key or a non-object value, so such keys produce
		// no unit. The numeric fields default to 0 and photo defaults to an empty string.
		JSONObject temp = jObj.optJSONObject(name);
		if (temp != null) {
			unit = new PropUnit();
			unit.name = name;
			unit.expired = temp.optInt("expired");
			unit.type = temp.optInt("type");
			unit.id = temp.optInt("id");
			unit.systime = temp.optInt("systime");
			unit.iconUrl = temp.optString("photo");
		}
		return unit;
	}
	
}
