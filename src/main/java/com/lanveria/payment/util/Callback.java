/*
 * One-method callback that hands back an asynchronous result of type T.
 */
package com.lanveria.payment.util;

/**
 * 异步结果回调
 */
public interface Callback<T> {

    void onCallback(T result);
}
