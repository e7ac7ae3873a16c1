/*
 * Builds a SugguestOrder from a server result. The "bpay" and "bcal" objects become single
 * OrderInfo entries, and the "blist" array becomes an OrderInfo array. The JSON comes from
 * getJson() of BaseResultBean; when that is null, sugOrder stays null.
 */
package com.lanveria.bigtwopoker.net.php.response;

import com.lanveria.bigtwopoker.net.php.PHPResult;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResultOrderGuide extends BaseResultBean {

	public ResultOrderGuide(final PHPResult phpResult) {
		super(phpResult);

		if (getJson() != null) {
			sugOrder = new SugguestOrder();
			JSONObject jsonObject = getJson().optJSONObject("bpay");
			sugOrder.bpay = parseOrderInfo(jsonObject);
			jsonObject = getJson().optJSONObject("bcal");
			sugOrder.bcal = parseOrderInfo(jsonObject);
			JSONArray jsonArray = getJson().optJSONArray("blist");
			sugOrder.blist = parOrderInfos(jsonArray);
		}
	}

	public SugguestOrder sugOrder;

	public SugguestOrder.OrderInfo[] parOrderInfos(final JSONArray jsonArray) {
		SugguestOrder.OrderInfo[] orderInfos = null;
		// A missing array gives an empty array, never null, and each element keeps its index; an
		// element that is not an object becomes an OrderInfo with default values.
		if (jsonArray != null) {
			orderInfos = new SugguestOrder.OrderInfo[jsonArray.length()];
			SugguestOrder.OrderInfo orderInfo = null;
			for (int i = 0, length = jsonArray.length(); i < length; i++) {
				orderInfo = parseOrderInfo(jsonArray.optJSONObject(i));
				orderInfos[i] = orderInfo;
			}
		} else {
			orderInfos = new SugguestOrder.OrderInfo[0];
		}
		return orderInfos;
	}

	public SugguestOrder.OrderInfo parseOrderInfo(final JSONObject jsonObject) {
		SugguestOrder.OrderInfo orderInfo = new SugguestOrder.OrderInfo();
		// A missing object still yields a fresh OrderInfo, so bpay and bcal are never null once
		// parsed.
		if (jsonObject == null) {
			return orderInfo;
		}
		// optDouble gives NaN for a missing or non-numeric key, so price then stays NaN, while the
		// int casts below turn NaN into 0 and drop fractions: money 1500.9 gives 1500 chips.
		orderInfo.price = (float) jsonObject.optDouble("usd");
		orderInfo.chips = (int) jsonObject.optDouble("money");
		orderInfo.goldId = jsonObject.optString("orderid");
		orderInfo.sendmoney = (int) jsonObject.optDouble("sendmoney");
		orderInfo.paytype = (int) jsonObject.optDouble("paytype");
		return orderInfo;
	}

}
