/*
 * Contract for one payment channel: a single call starts a payment and reports every outcome
 * through the callback it is given.
 */
package com.lanveria.payment.pay.interfaces;

import java.util.HashMap;

/**
 * 一种支付渠道
 */
public interface LanveriaPayable {

    void doLanveriaPayment(String coinType, String paramStr, HashMap<String, String> paramMap,
            ByPayCallback callback);
}
