/*
 * On success, reads version info from "success"."version" and applies the "codeControl" switches
 * straight to global state. The offline game limit goes to Prefs and each switch sets a Config
 * flag, so building this object changes settings beyond its own fields.
 */
package com.lanveria.bigtwopoker.net.php.response;

import com.lanveria.bigtwopoker.net.Config;
import com.lanveria.bigtwopoker.net.php.PHPResult;
import com.lanveria.bigtwopoker.util.Prefs;

import org.json.JSONObject;

/**从php获取的最新版信息，是否强制更新。
 * success 中含 version 与 codeControl 两部分
 */
public class ResultBeanUpdate extends BaseResultBean {

	public int updatetype;
	/**下载新版本的页面*/
	public String updateurl;
	public String updatedesc;
	public String updatecontent;
	
	public ResultBeanUpdate(PHPResult result) {
		super(result);
		if (success()) {
			JSONObject jObj = getJsonSuccess();
			if (jObj != null) {
				JSONObject jObj2 = jObj.optJSONObject("version");
				if (jObj2 != null) {
					updatetype = jObj2.optInt("type");
					updateurl = jObj2.optString("url");
					updatedesc = jObj2.optString("desc");
					updatecontent = jObj2.optString("content");
				}
				jObj2 = jObj.optJSONObject("codeControl");
				// If "codeControl" is absent, no global setting is touched. If it is present but
				// lacks "offLineTimes", the limit is set to 20.
				if (jObj2 != null) {
					//离线游戏局数上线
					Prefs.setOfflineTimes(jObj2.optInt("offLineTimes", 20));
					//是否显示弹簧表情 = 1时显示 其它情况下都隐藏
					Config.isSpringExpShow = jObj2.optInt("springSwitch") == 1;
					// Each flag is true only for the value 1. A missing key reads as 0 and turns
					// that option off.
					Config.isChristExpShow = jObj2.optInt("faceSwitch") == 1;
					Config.isShopOpen = jObj2.optInt("shopSwitch") == 1;
					Config.isMarketOpen = jObj2.optInt("paySwitch") == 1;
					Config.isAutoPass = jObj2.optInt("playSwitch") == 1;
					Config.isShowMorePay = jObj2.optInt("isShowMorePay") == 1;
					Config.isOpenAddication = jObj2.optInt("antiAddictOpen") == 1;
					Config.setShowFunProps(jObj2.optInt("isShowFunProp", 0) == 1);
				}
			}
		}
		
	}

}
