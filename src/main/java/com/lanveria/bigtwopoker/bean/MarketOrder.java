/*
 * Describes one entry of the order list and can be passed between Android components as a
 * Parcelable. It also has string constants naming its fields and two type codes for gold and
 * prop-pack goods.
 */
package com.lanveria.bigtwopoker.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * 订单列表的信息
 */
public class MarketOrder implements Parcelable{
	public String orderid;
	public int mid;
	public Date time;
	public String title;
	public float price;
	public boolean isFinished = false;

	public static final String ORDERID = "orderid";
	public static final String TIME = "time";
	public static final String TITLE = "title";
	public static final String PRICE = "price";
	public static final String IS_Finished = "isfinished";
	public static final String TYPE = "type";//商品的类型，金币类型和礼包类型
	public static final int TYPE_GOLD = 1;//金币商品类型
	public static final int TYPE_PROPS = 2;//道具商品类型，即礼包
	public int type = TYPE_GOLD;

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("orderid:").append(orderid);
		sb.append(",price:").append(price);
		sb.append(",time:").append(time);
		sb.append(",title,").append(title);
		sb.append(",mid:").append(mid);
		return sb.toString();
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them: title, price, orderid, mid,
	 * type, then time as epoch milliseconds; any change must be made on both sides.
	 */
	public static Creator<MarketOrder> CREATOR = new Creator<MarketOrder>() {
		@Override
		public MarketOrder[] newArray(int size) {
			return new MarketOrder[size];
		}

		@Override
		public MarketOrder createFromParcel(Parcel source) {
			MarketOrder mo = new MarketOrder();
			mo.title = source.readString();
			mo.price = source.readFloat();
			mo.orderid = source.readString();
			mo.mid = source.readInt();
			mo.type = source.readInt();
			mo.time = new Date(source.readLong());
			return mo;
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * isFinished is not written, so a copy read back always has false; time must be set, since its
	 * milliseconds are written unconditionally.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeFloat(price);
		dest.writeString(orderid);
		dest.writeInt(mid);
		dest.writeInt(type);
		dest.writeLong(time.getTime());
	}
}
