/*
 * Describes one shop item with price, coin amount, naming and picture fields; it is Serializable
 * so it can be stored or passed whole, and it orders items by pamount.
 */
package com.lanveria.bigtwopoker.bean;

import java.io.Serializable;

/**
 * 商品数据样式
 *
 */
public class Product implements Comparable<Product>, Serializable {
	public String id;
	public String sid;
	public String appid;// 应用ID
	public String pmode;// 商品计费方式
	/**
	 * Price as a float; compareTo sorts on this field alone.
	 */
	public float pamount;// 价格
	public String pcoins;// 充值所需要的金额
	public int pchips;// 虚拟币即金币数量
	public String pcard;// 打折卡id
	public String pname;// 游戏显示的商品名称
	public String desc;// 商品描述
	public int ptype; // 商品类型
	public boolean isopen = false;
	public String stag;// [热]
	public String picHot;
	public String picNew;
	public String picForward;
	public String picWorth; //划算
	public String pnum; //商品数量
	
	/**
	 * Gives a one-line debug text of most fields; ptype, isopen and pnum are not printed.
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		sb.append("id:").append(id).append(",");
		sb.append("sid:").append(sid).append(",");
		sb.append("appid:").append(appid).append(",");
		sb.append("pmode:").append(pmode).append(",");
		sb.append("pamount:").append(pamount).append(",");
		sb.append("pcoins:").append(pcoins).append(",");
		sb.append("pchips:").append(pchips).append(",");
		sb.append("pcard:").append(pcard).append(",");
		sb.append("pname:").append(pname).append(",");
		sb.append("desc:").append(desc).append(",");
		sb.append("stag:").append(stag).append("}");
		sb.append("picHot:").append(picHot).append(",");
		sb.append("picForward:").append(picForward).append(",");
		sb.append("picWorth:").append(picWorth).append(",");
		sb.append("picWorth:").append(picWorth).append(",");
		sb.append("picNew:").append(picNew).append("}");
		return sb.toString();
	}

	@Override
	public int compareTo(Product another) {
		double my = 0;
		double other = 0;
		try {
			my = this.pamount;
			other = another.pamount;
		} catch (Exception e) {
		}

		// Ascending by price: an item at 6.0 against one at 30.0 gives -1, the reverse gives 1,
		// and equal prices give 0, so sorting puts the cheapest first.
		return my > other ? 1 : (my < other ? -1 : 0);
	}

}
