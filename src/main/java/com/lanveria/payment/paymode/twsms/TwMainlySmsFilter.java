/*
 * Pay mode filter keyed on the SIM operator: it returns false, keeping the mode, for the five
 * listed operators only, and true for every other value, including no SIM.
 */
package com.lanveria.payment.paymode.twsms;

import android.content.Context;

import com.lanveria.payment.model.PayModelFilter;
import com.lanveria.payment.util.Operator;

/**
 * 台湾短信支付只给台湾电信商的SIM卡显示：其他SIM卡或没有SIM卡时过滤掉
 */
public class TwMainlySmsFilter implements PayModelFilter {

	@Override
	public boolean needFiltered(Context context) {
		switch (Operator.getCurrentOperator(context)) {
		case TaiwanDaGeDa:
		case TaiwanYuanChuan:
		case TaiwanWeiBao:
		case TaiwanYaTai:
		case TaiwanZhongHua:
			return false;
		default:
			return true;
		}
	}
}
