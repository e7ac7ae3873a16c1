/*
 * Wraps a server reply, keeping the raw text and a parsed JSONObject that is null whenever parsing
 * throws.
 */
package com.lanveria.bigtwopoker.net.php;

import com.lanveria.bigtwopoker.Log;

import java.io.Serializable;

import org.json.JSONObject;

public class PHPResult implements Serializable
{
	public final String result;
	public final JSONObject json;


	public PHPResult(String content)
	{
		this.result = content;
		JSONObject j = null;
		try {
			j = new JSONObject(content);
		} catch (Exception e) {
			Log.e("Erro", e.getMessage());
		}
		this.json = j;
	}
	
	/**
	 * 判断flag 是否为1
	 * @return
	 */
	public boolean success() {
		if (json != null) {
			// optInt gives 0 when flag is missing or not numeric, so only an explicit 1 counts as
			// success.
			int flag = json.optInt("flag");
			if (flag == 1) {
				return true;
			}
		} 
		return false;
	}
}
