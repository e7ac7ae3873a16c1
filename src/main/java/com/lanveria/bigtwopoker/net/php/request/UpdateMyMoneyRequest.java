/*
 * Reads the player's current money from the "member"/"index" reply.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.php.PHPResult;

import org.json.JSONObject;

public class UpdateMyMoneyRequest extends AbstractPHPRequest<Integer>
{

	@Override
	protected Integer request()
	{
		PHPResult result = post("member", "index");
		int money = -1;
		// On success the value is success.money, or -1 if that object or field is missing. On
		// failure the locally cached Me money is returned.
		if (result.success()) {
			JSONObject json = result.json.optJSONObject("success");
			if(json != null) {
				money = json.optInt("money", -1);
			}
		} else {
			money = Me.getInstance().getMoney();
		}
		return money;
	}
}
