/*
 * Parses a prop-use reply. On success it copies flag, expired and systime from the "success"
 * object; otherwise, or with no such object, every field stays 0.
 */
package com.lanveria.bigtwopoker.net.php.response;

import com.lanveria.bigtwopoker.net.php.PHPResult;

import org.json.JSONObject;

public class ResultBeanUseProp extends BaseResultBean {

	public int  flag;
	public int  expired;
	public long systemtime;
 
	public ResultBeanUseProp (PHPResult result){
		super(result);
		parse();
	}
	
	private void parse(){
		if(success()){
			JSONObject jObj = getJsonSuccess();
			if(jObj!=null){
				flag = jObj.optInt("flag");
				expired = jObj.optInt("expired");
				systemtime = jObj.optLong("systime");
			}
		}
	}
}
