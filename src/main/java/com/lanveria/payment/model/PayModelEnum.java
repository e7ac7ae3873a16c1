/*
 * Maps each payment channel's numeric pmode code to its integration kind (sdk, web or sms), an
 * image key, a display value and up to two optional filter classes. Callers look a channel up by
 * code with getModelByPmode. They then ask needFiltered whether the channel needs filtering for
 * the given context, and call filterGoods to prune a goods list. Both methods build a fresh filter
 * instance by reflection on every call, so no filter state carries over between calls.
 */
package com.lanveria.payment.model;

import android.content.Context;

import com.lanveria.payment.goods.Goods;
import com.lanveria.payment.goods.GoodsFilter;
import com.lanveria.payment.paymode.easy2pay.Easy2PayFilter;
import com.lanveria.payment.paymode.fortumo.FortumoFilter;
import com.lanveria.payment.paymode.twsms.TwMainlySmsFilter;

import java.util.ArrayList;
import java.util.List;

public enum PayModelEnum {
	MY_CARD("11", "sdk", "mycard", ""),
	MYCARD_ATM("354", "web", "mycardatm", ""),
	MYCARD_MOBILE("49", "web", "mycardmob", ""),
	CHECKOUT("12", "sdk", "checkout", ""),
	/**
	 * Only TAIWAN_SMS, FORTUMO and the two Easy2Pay entries carry a model filter, and only the
	 * Easy2Pay ones carry a goods filter. Easy2PayFilter is therefore a subtype of both
	 * GoodsFilter and PayModelFilter.
	 */
	TAIWAN_SMS("197", "sms", "tw_sms", "", null, TwMainlySmsFilter.class),
	FORTUMO("239", "sms" , "fortumo", "" , null ,FortumoFilter.class),
	EASY_2_PAY_MALAYSIA("161", "sms", "easy2pay", "", Easy2PayFilter.class, Easy2PayFilter.class),
	EASY_2_PAY_THAILAND("209", "sms", "easy2pay", "", Easy2PayFilter.class, Easy2PayFilter.class),
	JMT("240", "sms", "jmt", "" ),
	NGANLUONG("18", "sdk", "nganluong", ""),
	
	UNIPAY("56", "web", "unipay", ""),
	MOL_MOBILE("153", "web", "mol_mobile", ""),
	INFOBIP("134", "sms", "infobip", ""),
	TRUEMONEY("152", "sdk", "truemoney", ""),
	ZINGMOBILE("147", "sms", "zingmobile", ""),
	CODA_INDOSAT("269", "sdk", "coda_indosat", ""),
	CODA_ESIA("268", "sdk", "coda_esia", ""),
	MIMOPAY_UPOINT("205", "sms", "mimopay_upoint", ""),
	PAYSBUY("107", "web", "paysbuy", ""),
	TWMOBILE("247", "sms", "tw_mobile", ""),
	;
	
	public static final String PAY_TYPE_WEB = "web";
	public static final String PAY_TYPE_SDK = "sdk";
	public static final String PAY_TYPE_SMS = "sms";
	
	
	/**
	 * Used by channels without filters: both filter classes stay null, so filterGoods does nothing
	 * and needFiltered returns false.
	 */
	private PayModelEnum(String pmode, String payType, String imgUrl, String showValue) {
		this(pmode, payType, imgUrl, showValue, null, null);
	}
	
	private PayModelEnum(String pmode, String payType, String imgUrl, String showValue, Class<? extends GoodsFilter> goodsFilter ,Class<? extends PayModelFilter> modelFilter){
		this.pmode = pmode;
		this.payType = payType;
		this.imgUrl = imgUrl;
		this.showValue = showValue;
		this.goodsFilterClass = goodsFilter;
		this.modelFilterClass = modelFilter;
	}
	
	public final String pmode;
	
	public final String payType;
	
	public final String imgUrl;
	
	public final String showValue;
	
	private Class<? extends GoodsFilter> goodsFilterClass;
	
	private Class<? extends PayModelFilter> modelFilterClass;
	
	public boolean isPayBySDK(){
		return PAY_TYPE_SDK.equals(this.payType);
	}
	
	/**
	 * 根据支付方式pmode获取对应得支持方式
	 * @param pmode
	 * @return
	 */
	public static PayModelEnum getModelByPmode(String pmode){
		// Scans in declaration order and returns the first match, so "209" yields
		// EASY_2_PAY_THAILAND; an unknown code gives null, and pmode must be non-null because
		// equals is called on it.
		for (PayModelEnum pay : PayModelEnum.values()) {
			if(pmode.equals(pay.pmode)){
				return pay;
			}
		}
		return null;
	}

	public static List<String> getSupportedPmode() {
		// Builds a new list of all 20 codes in declaration order, starting "11", "354", "49".
		List<String> pmodes = new ArrayList<String>();
		for (PayModelEnum pay : PayModelEnum.values()) {
			pmodes.add(pay.pmode);
		}
		return pmodes;
	}
	
	public void filterGoods(Context context,List<Goods> goodsList){
		if(this.goodsFilterClass!=null){
			try {
				// newInstance needs a public no-argument constructor; any failure in creating or
				// running the filter is only printed, and goodsList keeps whatever changes were
				// made before the failure.
				GoodsFilter goodsFilter = this.goodsFilterClass.newInstance();
				goodsFilter.doFilter(context, goodsList);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public boolean needFiltered(Context context){
		if(this.modelFilterClass==null){
			return false;
		}
		try {
			PayModelFilter modelFilter = this.modelFilterClass.newInstance();
			// Any exception, including a failed instantiation, falls through to false, the same
			// answer as having no filter.
			return modelFilter.needFiltered(context);
		} catch (Exception e) {
		}
		return false;
	}
}
