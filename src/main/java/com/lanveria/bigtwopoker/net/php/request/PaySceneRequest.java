/*
 * Reports a payment scene to core create_order. It always sends basechip and orderfrom, sends
 * orderId as dealno and goodId as orderid only when they are non-empty, and returns null.
 */
package com.lanveria.bigtwopoker.net.php.request;

import java.util.TreeMap;

/**
 * <p>
 * desc :上报充值场景
 * </p>
 * 
 */
public class PaySceneRequest extends AbstractPHPRequest<Boolean>
{
	
	public PaySceneRequest(int baseChip, String orderId, int orderFrom, String goodId)
	{
		super();
		this.baseChip = baseChip;
		this.orderId = orderId;
		this.orderfrom = orderFrom;
		this.goodId = goodId;
	}
	
	public int baseChip;
	public String orderId;
	public int orderfrom;
	public String goodId;
	
	@Override
	protected Boolean request()
	{
		setIsAddParam(false);
		TreeMap<String, Object> data = new TreeMap<String, Object>();
		data.put("basechip", "" + baseChip);
		
		if (orderId != null && !orderId.equals(""))
			data.put("dealno", orderId);
		
		data.put("orderfrom", "" + orderfrom);
		
		if (goodId != null && !goodId.equals(""))
			data.put("orderid", goodId);
		
		// The response is not read, so callers get no success signal.
		post("core", "create_order", data);
		
		return null;
	}
	
}
