/*
 * Pass-through ByPayCallback that forwards each of the three events to one wrapped callback and
 * drops the event when that callback is null.
 */
package com.lanveria.payment.pay.interfaces.imps;

import com.lanveria.payment.pay.common.LanveriaPayResultCodes;
import com.lanveria.payment.pay.interfaces.ByPayCallback;

import java.util.HashMap;

/**
 * 包一层支付回调：子类先处理（如提示），再转给外部的回调；外部回调可为 null。
 */
public class FilterResultCallback implements ByPayCallback {

    /**
     * The wrapped target may be null, so every forwarding method checks it before calling.
     */
    protected ByPayCallback mPayCallback;

    public FilterResultCallback(ByPayCallback payCallback) {
        mPayCallback = payCallback;
    }

    @Override
    public void onPaySuccess(LanveriaPayResultCodes code, String msg) {
        if (mPayCallback != null)
            mPayCallback.onPaySuccess(code, msg);
    }

    @Override
    public void onPayFailure(LanveriaPayResultCodes code, String msg) {
        if (mPayCallback != null)
            mPayCallback.onPayFailure(code, msg);
    }

    @Override
    public void onOrderCreated(String orderId, String pmode, HashMap<?, ?> paramsMap) {
        if (mPayCallback != null)
            mPayCallback.onOrderCreated(orderId, pmode, paramsMap);
    }
}
