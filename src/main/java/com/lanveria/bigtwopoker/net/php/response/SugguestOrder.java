/*
 * Serializable holder for suggested purchase offers, two single offers and an offer list, filled
 * by ResultOrderGuide.
 */
package com.lanveria.bigtwopoker.net.php.response;

import java.io.Serializable;

public class SugguestOrder implements Serializable {
	public static class OrderInfo implements Serializable {
		public float price;
		public int chips;
		public String goldId;
		public int sendmoney;
		public int paytype;
	}

	public OrderInfo bpay;
	public OrderInfo bcal;
	public OrderInfo blist[];
}
