/*
 * One value, regionPmode, drives both filters: the pay mode is hidden when it is null, and goods
 * are kept only when their pmode matches it.
 */
package com.lanveria.payment.paymode.easy2pay;

import android.content.Context;

import com.lanveria.payment.goods.Goods;
import com.lanveria.payment.goods.GoodsFilter;
import com.lanveria.payment.model.PayModelEnum;
import com.lanveria.payment.model.PayModelFilter;
import com.lanveria.payment.util.Operator;

import java.util.Iterator;
import java.util.List;

/**
 * Easy2Pay 马来西亚(161)与泰国(209)共用：按SIM卡的电信商决定地区。
 * 没有马来西亚或泰国电信商的SIM卡时过滤掉此支付方式；商品只留下与SIM卡地区相同pmode的。
 */
public class Easy2PayFilter implements GoodsFilter, PayModelFilter {

	@Override
	public boolean needFiltered(Context context) {
		return regionPmode(context) == null;
	}

	@Override
	public void doFilter(Context context, List<Goods> goodsList) {
		// A null list is left untouched; an empty list passes through the loop unchanged.
		if (goodsList == null) {
			return;
		}
		String pmode = regionPmode(context);
		Iterator<Goods> it = goodsList.iterator();
		while (it.hasNext()) {
			// Compared with equals against the region value, so a goods item missing pmode, or
			// holding it as another type, is removed.
			Object goodsPmode = it.next().getParameterMap().get("pmode");
			// With no matching region every item is removed; a SIM from any other operator
			// therefore empties the list.
			if (pmode == null || !pmode.equals(goodsPmode)) {
				it.remove();
			}
		}
	}

	/**
	 * SIM卡地区对应的pmode，不是马来西亚或泰国的电信商时为null
	 */
	private static String regionPmode(Context context) {
		// Only these six operators map to a pmode; every other value, including no SIM, falls to
		// the default null.
		switch (Operator.getCurrentOperator(context)) {
		case MalaysiaMaxis:
		case MalaysiaCelcom:
		case MalaysiaDiGi:
			return PayModelEnum.EASY_2_PAY_MALAYSIA.pmode;
		case ThailandAis:
		case ThailandDtac:
		case ThailandTrueMove:
			return PayModelEnum.EASY_2_PAY_THAILAND.pmode;
		default:
			return null;
		}
	}
}
