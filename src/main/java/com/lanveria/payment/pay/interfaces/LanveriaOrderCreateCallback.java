/*
 * Generic callback that receives whatever result an order-creation task parsed.
 */
package com.lanveria.payment.pay.interfaces;

/**
 * 下单完成回调，result 为下单任务解析出的结果
 */
public interface LanveriaOrderCreateCallback<T> {

    void onCallback(T result);
}
