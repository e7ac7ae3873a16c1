/*
 * Parses the sign-in status reply only when status is success. It reads the button state,
 * progress, amounts, tips and the reward texts for days 1 to 6.
 */
package com.lanveria.bigtwopoker.net.php.response;

import com.lanveria.bigtwopoker.net.php.PHPResult;

import org.json.JSONObject;

/**查询签到状态 返回的js数据中 success { button:int days:int loginMoney:int reward:{"1":..},tips:string vipMoney:int}
 * 但是在类中只取出本项目需要的成员*/
public class ResultBeanCheckDayReward extends BaseResultBean {

	/**1=已签到,2=可签到,3=元宝不足*/
	public int button;
	/**当前进度*/
	public int days;
	public int loginMoney;
	/**reward = new String[7]，1到6位置取自 reward 对象的 "1".."6"，0位置留空*/
	public String[] reward;
	/**连续签到7天可额外获得元宝*/
	public String vipTips;
	public int vipMoney;
	
	public ResultBeanCheckDayReward(PHPResult result) {
		super(result);//检查状态查询
		if(success()){
			JSONObject jObj = result.json.optJSONObject("success");
			button = jObj.optInt("button");
			days = jObj.optInt("days");
			loginMoney = jObj.optInt("loginMoney");
			JSONObject jReward = jObj.optJSONObject("reward");
			// Index 0 is never filled. If "reward" is missing, all seven slots stay null. If
			// "reward" is present, a missing key from "1" to "6" gives an empty string.
			reward  = new String[7];
			if(jReward!=null){
				for(int i=1;i<=6;i++){
					reward[i] = jReward.optString(""+i,"");
				}
			}
			vipTips = jObj.optString("tips");
			vipMoney = jObj.optInt("vipMoney");
		}
	}

}
