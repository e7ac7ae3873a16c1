package com.lanveria.bigtwopoker.net.php.request;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.net.Config;
import com.lanveria.bigtwopoker.net.php.PHPResult;
import com.lanveria.bigtwopoker.util.Util;

import java.util.TreeMap;

import org.json.JSONObject;

public class SendFeedbackRequest extends AbstractPHPRequest<Integer>
{
	private String content;
	
	public SendFeedbackRequest(String content)
	{
		this.content = content;
	}
	
	public String strToUnicode(String str){ 
        StringBuffer sb = new StringBuffer(); 
        char c[] = str.toCharArray(); 
        for (char element : c) { 
            String s = Integer.toHexString(element);
            if(s.length() < 4){ 
                s ="0000".substring(s.length()) + s; 
            } 
            sb.append("\\u").append(s); 
        } 
        return sb.toString(); 
    } 

	@Override
	protected Integer request()
	{
		TreeMap<String, Object> param = new TreeMap<String, Object>();
		param.put("appid", Config.FEEDBACK_APPID);
		param.put("game", Config.FEEDBACK_GAME);
		content = Util.valideString(content);
		content = strToUnicode(content);
		// The title is the first 48 chars of the escaped text, which is eight original chars
		// because each escape is six chars long. fwords carries the whole escaped text.
		param.put("title", content.length()<48?content:content.substring(0,48));
		param.put("ftype", 1);
		param.put("fwords", content);

		StringBuilder sb = new StringBuilder();
		sb.append("version:");
		sb.append("2.1.0");
		sb.append(",osVersion:");
		sb.append(android.os.Build.MODEL);
		sb.append(",");
		sb.append(android.os.Build.VERSION.SDK_INT);
		sb.append(",");
		sb.append(android.os.Build.VERSION.RELEASE);
		String screen = "";
		DisplayMetrics dm = App.res.getDisplayMetrics();
		if (dm != null)
		{
			screen = dm.widthPixels + "*" + dm.heightPixels;
		}
		sb.append(",screen:").append(screen);
		TelephonyManager mTelephonyMgr = (TelephonyManager) App
				.getInstance().getApplicationContext().getSystemService(
						Context.TELEPHONY_SERVICE);
		if (mTelephonyMgr != null) {
			String cc = mTelephonyMgr.getNetworkCountryIso();
			String operatorName = mTelephonyMgr.getNetworkOperatorName();
			int type = mTelephonyMgr.getNetworkType();
			sb.append(",country:").append(cc);
			sb.append(",operatorName:").append(operatorName);
			sb.append(",networkType:").append(Util.getNetworkType(type));
		}
		sb.append(",ip:").append(Util.getRealIp());
		// 3: OPPO channel
		if (Config.getPlatform() == 3)
		{
			sb.append("。(oppo版)");
		}
		param.put("fcontact", sb.toString());
		PHPResult result = post2(Config.URL, "Feedback.sendFeedback", param);
		// fid stays 0 when the reply has no JSON, has no ret object, or its ret lacks fid, so 0
		// means no feedback id was returned.
		int fid = 0;
		if (result.json != null)
		{
			JSONObject ret = result.json.optJSONObject("ret");
			if(ret != null)
			{
				fid = ret.optInt("fid");
			}
		}
		return fid;
	}

}
