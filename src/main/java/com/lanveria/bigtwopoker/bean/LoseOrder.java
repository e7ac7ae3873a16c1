/*
 * Holds a payment that failed: order id, player id, signed data and signature, plus string
 * constants named after each field.
 */
package com.lanveria.bigtwopoker.bean;

/**
 * 当商品支付失败的时候保存为LostOrder对象
 *
 */
public class LoseOrder {
	public String orderId;//订单号
	public int mid;//玩家id
	public String signedData;//已经加密的数据
	public String signedture;//加密
	
	public static final String ORDERID="orderid";
	public static final String MID="mid";
	public static final String SIGN_DATA="signdata";
	public static final String SIGN_TURE="signtrue";
	
}
