package com.lanveria.payment.pay.common;

/**
 * 支付结果码
 */
public enum LanveriaPayResultCodes {
    /** 支付成功（短信已发出、渠道回报成功） */
    STATUS_SUCCESS,
    /** 支付失败或取消 */
    STATUS_FAILURE,
    /** 请求支付服务器失败 */
    STATUS_LOADING_FAILED,
    /** 短信下单被服务器拒绝，data 为服务器的回应 */
    STATUS_SMS_CREATE_ORDER_FAILED,
}
