/*
 * Buys a shop item by id, sending the machine id as uid. For a purchase made inside a room it also
 * sends the room's base chip. The "propsmall"/"buyprop" reply is wrapped in a ResultBeanShopBuy.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.net.php.response.ResultBeanShopBuy;
import com.lanveria.bigtwopoker.util.Util;

import java.util.TreeMap;

public class ShopBuyRequest extends AbstractPHPRequest<ResultBeanShopBuy>
{
	private int goodId = -1;
	private boolean mIsRoomBuy = false;
	public ShopBuyRequest(int goodId, boolean isRoomBuy)
	{
		this.goodId = goodId;
		mIsRoomBuy = isRoomBuy;
	}

	@Override
	protected ResultBeanShopBuy request()
	{
		TreeMap<String, Object> params = new TreeMap<String, Object>();
		params.put("id", goodId);
		params.put("uid", Util.getMachineId());
		// Outside a room, basechip is sent as -1 instead of RoomData.baseChip.
		if (mIsRoomBuy) {
			params.put("basechip", RoomData.baseChip);
		} else {
			params.put("basechip", -1);
		}
		ResultBeanShopBuy resultBean = new ResultBeanShopBuy(post("propsmall", "buyprop", params));
		return resultBean;
	}

}
