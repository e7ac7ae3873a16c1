/*
 * Plain holder with public fields and no behaviour; cards stays null until set.
 */
package com.lanveria.bigtwopoker.bean;

/**
 * 交换牌结果：玩家和他交出的牌
 */
public class ExChangeCardInfo {
	public int userid;
	public byte[] cards;
}
