/*
 * Wraps a PHPResult and sorts it into three states: no json means a network error, otherwise
 * PHPResult's own success() picks success or error. Subclass constructors use the accessors below
 * to reach the "success" object or array, the "error" object or the whole json.
 */
package com.lanveria.bigtwopoker.net.php.response;

import com.lanveria.bigtwopoker.net.php.PHPResult;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseResultBean implements Serializable{
	public static final int STATUS_NETERROR = 0;
	public static final int STATUS_SUCCESS = 1;
	public static final int STATUS_ERROR = 2;
	
	PHPResult result;
	
	public BaseResultBean(PHPResult result){
		this.result=result;
	}
	
	/**
	 * The json check comes first, so a reply with no json is always STATUS_NETERROR, whatever
	 * PHPResult reports.
	 */
	public int status(){
		return result.json == null ? STATUS_NETERROR : result.success() ? STATUS_SUCCESS : STATUS_ERROR;
	}
	
	public boolean isNetError(){
		return status() == STATUS_NETERROR;
	}
	
	public boolean success(){
		return status() == STATUS_SUCCESS;
	}
	
	public JSONObject getJsonSuccess(){
		return result.json == null ? null : result.json.optJSONObject("success");
	}
	
	public JSONArray getJsonSuccessArray(){
		return result.json == null ? null : result.json.optJSONArray("success");
	}
	
	public JSONObject getJsonError(){
		return result.json == null ? null : result.json.optJSONObject("error");
	}
	
	public JSONObject getJson(){
		return result.json == null ? null : result.json;
	}
	
	/**一些方法的返回值是 { "success" : 编码 }，需要特殊解析直接取到int*/
	public int getJsonSuccessInt(){
		// -1 is returned both for a missing json and for an absent or non-numeric "success", so a
		// real code of -1 looks the same.
		return result.json == null ? -1 : result.json.optInt("success", -1);
	}
}
