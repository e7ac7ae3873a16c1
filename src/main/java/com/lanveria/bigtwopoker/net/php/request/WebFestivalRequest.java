/*
 * Requests festival activity data sized for a web view. The width and height become string
 * parameters posted to Config.URL under the "activities"/"actrelated" names, and the reply is
 * wrapped in a ResultWebFestival. getAPI builds a JSON body from a parameter map and its
 * signature.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.net.Config;
import com.lanveria.bigtwopoker.net.php.MyJson;
import com.lanveria.bigtwopoker.net.php.PHPRequest;
import com.lanveria.bigtwopoker.net.php.PHPResult;
import com.lanveria.bigtwopoker.net.php.response.ResultWebFestival;

import java.util.TreeMap;

public class WebFestivalRequest extends AbstractPHPRequest<ResultWebFestival>
{
	private final String id_url = "http://festival-id.example";
	private final String ch_rul = "http://festival-sp.example/index.php";
	private int width ;
	private int height;
	public WebFestivalRequest(int width, int height) {
		this.width = width;
		this.height = height;
	}
	@Override
	protected ResultWebFestival request() {

		TreeMap<String, Object> params = new TreeMap<String, Object>();
		params.put("web_w", String.valueOf(width));
		params.put("web_h", String.valueOf(height));
		PHPResult result = post(Config.URL,"activities","actrelated",null,params,null);
		ResultWebFestival resultBean = new ResultWebFestival(result);
		return resultBean;
	}
	/**
	 * Puts param under "param" and the PHPRequest.getAPI signature of param under "sig" in one
	 * TreeMap, then serialises that map through MyJson.
	 */
	protected String getAPI(TreeMap<String, Object> param,
			String method) {
		final TreeMap<String, Object> bean = new TreeMap<String, Object>();
		bean.put("param", param);
		String sign = PHPRequest.getAPI(param, null);
		bean.put("sig", sign);
		return new MyJson(bean).toString();
	}
}
