/*
 * Payment channel that adds nothing to TWSmsPay beyond its constructor, so each payment takes the
 * same SMS flow.
 */
package com.lanveria.payment.paymode.easy2pay;

import android.content.Context;

import com.lanveria.payment.paymode.twsms.TWSmsPay;

/**
 * Easy2Pay(马来西亚/泰国)短信支付：与台湾短信支付同样下单后发短信。
 * 调用方传入的 pcode 是参数里的 order，已随参数一起下单
 */
public class Easy2Pay extends TWSmsPay {

	public Easy2Pay(Context context) {
		super(context);
	}
}
