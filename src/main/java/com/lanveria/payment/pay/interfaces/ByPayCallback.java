/*
 * Callback contract through which a payment channel reports the order id once the order exists,
 * then success or failure with a result code and a message.
 */
package com.lanveria.payment.pay.interfaces;

import com.lanveria.payment.pay.common.LanveriaPayResultCodes;

import java.util.HashMap;

/**
 * 支付结果回调
 */
public interface ByPayCallback {

    void onPaySuccess(LanveriaPayResultCodes code, String msg);

    void onPayFailure(LanveriaPayResultCodes code, String msg);

    /** 订单已在支付服务器建好，orderId 为订单号 */
    void onOrderCreated(String orderId, String pmode, HashMap<?, ?> paramsMap);
}
