package com.lanveria.bigtwopoker.net.php.response;

import com.lanveria.bigtwopoker.net.php.PHPResult;

import org.json.JSONObject;

public class ResponseVipUpdateChecked extends BaseResultBean{

	public long noticeUpdateTime;
	public long payUpdateTime;
	public long propUpdateTime;
	public int mcounts;
	public int webcountactnum;
	public long vipUpdateTime;
	public String copyright;
	public String contact;
	
	
	public ResponseVipUpdateChecked(PHPResult result) {
		super(result);
		parse();
	}
	
	/**
	 * Fields stay 0 or null unless the call succeeded and "success" is an object. Missing keys
	 * read as 0.
	 */
	private void parse(){
		if(success()){
			JSONObject jObj = getJsonSuccess();
			if(jObj!=null){
				noticeUpdateTime = jObj.optLong("noticeUpdateTime", 0);
				payUpdateTime = jObj.optLong("payUpdateTime", 0);
				propUpdateTime = jObj.optLong("propUpdateTime", 0);
				mcounts = jObj.optInt("mcounts", 0);
				webcountactnum = jObj.optInt("webcountactnum", 0);
				vipUpdateTime = jObj.optLong("vipUpdateTime", 0);
				
				jObj = jObj.optJSONObject("clientWord");
				if(jObj!=null){
					contact = jObj.optString("contact");
					copyright = jObj.optString("copyright");
				}
			}
		}
	}
}
