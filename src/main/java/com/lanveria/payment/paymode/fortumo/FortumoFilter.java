/*
 * Pay mode filter that hides Fortumo only when the operator lookup reports no SIM card; a SIM from
 * any operator keeps it.
 */
package com.lanveria.payment.paymode.fortumo;

import android.content.Context;

import com.lanveria.payment.model.PayModelFilter;
import com.lanveria.payment.util.Operator;

/**
 * Fortumo 以短信扣费，没有SIM卡时过滤掉
 */
public class FortumoFilter implements PayModelFilter {

	@Override
	public boolean needFiltered(Context context) {
		return Operator.getCurrentOperator(context) == Operator.NoneSimCard;
	}
}
