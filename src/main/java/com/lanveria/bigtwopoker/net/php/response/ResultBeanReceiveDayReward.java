package com.lanveria.bigtwopoker.net.php.response;

import com.lanveria.bigtwopoker.net.php.PHPResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**每周管家领取奖励 返回的js数据中 success 总成员 { loginMoney:int days:int flag:int reward:{...} tips:string vipMoney:int}
 * 但是在类中只取出本项目需要的成员
*/
public class ResultBeanReceiveDayReward extends BaseResultBean {

	public int loginMoney;
	public int days;
	/**领取的类型。
	 * 当flag值小于0时领取错误，等于0且tips字符串有值时签到时的vip赠送金额，签到成功根据flag值判断奖励
	 * 值为款项之一：
	（a）	连续签到6天
	（b）	连续签到7天
	（c）	累计签到7天
	（d）	累计签到14天
	（e）	累计签到21天
	（f）	累计签到28天
	（g）	连续签到6天+vip双倍奖励
	（h）	连续签到7天+vip双倍奖励
	（i）	累计签到7天+vip双倍奖励
	（j）	累计签到14天+vip双倍奖励
	（k）	累计签到21天+vip双倍奖励
	（l）	累计签到28天+vip双倍奖励   */
	public int flag;
	public String tips;
	public int vipMoney;
	//奖励描述和领取的额度
	public List<int[]> reward;
	
	/**
	 * All fields keep their defaults unless the call succeeded.
	 */
	public ResultBeanReceiveDayReward(PHPResult result) {
		super(result);//领奖
		if (success()) {
			JSONObject jObj = getJsonSuccess();
			loginMoney = jObj.optInt("loginMoney");
			days = jObj.optInt("days");
			flag = jObj.optInt("flag");
			tips = jObj.optString("tips", "");
			vipMoney = jObj.optInt("vipMoney", 0);
			//reward {1:30,2:30}
			JSONObject jObj2 = jObj.optJSONObject("reward");
			// reward stays null when the key is absent.
			if (jObj2 != null) {
				reward = new ArrayList<int[]>();
				// Order follows the JSONObject key iterator, so days are not guaranteed sorted.
				// For example, {"1":30,"2":30} gives [1,30] and [2,30] in either order.
				Iterator<String> it = jObj2.keys();
				while (it.hasNext()) {
					String key = it.next();
					// Non-numeric keys are logged and skipped. A literal key "-1" is skipped too,
					// since -1 marks a failed parse.
					int day = -1;
					try {
						day = Integer.parseInt(key);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					if (day != -1) {
						int money = jObj2.optInt(key);
						reward.add(new int[]{day,money});
					}
				}
			}
		}
	}

}
