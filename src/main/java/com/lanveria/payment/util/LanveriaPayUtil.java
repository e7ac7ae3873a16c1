/*
 * Runs one order's payment. The parameters are validated, made the current order through
 * BConstant.setParameterMap and checked against the basic info. Control then goes to an SDK
 * window, a web page or the SMS flow, according to the model's payType. SMS payments record
 * statistics events around BUtility.smsPay and report through a PaySmsCallback wrapper.
 */
package com.lanveria.payment.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.lanveria.payment.R;
import com.lanveria.payment.model.PayModelEnum;
import com.lanveria.payment.pay.common.LanveriaPayResultCodes;
import com.lanveria.payment.pay.interfaces.ByPayCallback;
import com.lanveria.payment.pay.interfaces.imps.PaySmsCallback;
import com.lanveria.payment.paymode.twsms.TWSmsPayTimes;
import com.lanveria.payment.pdata.PayDataUtility;
import com.lanveria.payment.pdata.StatisticsManager;

import java.util.HashMap;

/**
 * 支付公共业务类
 */
public class LanveriaPayUtil {
    static final String tag = LanveriaPayUtil.class.getSimpleName();

    /**
     * A payType other than "sdk", "web" or "sms" falls through every branch, so nothing runs and
     * the callback is never called.
     */
    public static void payDirectly(final Activity context, HashMap<String, String> params, final PayModelEnum model,
            final ByPayCallback callback) {
        if (!BUtility.checkGoodsParameter(context, params))
            return;

        // checkBasicInfo can throw IllegalArgumentException here after this map has already become
        // the current order.
        final HashMap<String, String> processedParams = BConstant.setParameterMap(params);
        BConstant.checkBasicInfo();
        String payType = model.payType;
        if ("sdk".equals(payType)) {
            new BPayProxy().openSdkWindow(context, model.pmode, processedParams, callback);
        } else if ("web".equals(payType)) {
            BUtility.startByMode(context, model.pmode, processedParams, callback);
        } else if ("sms".equals(payType)) {
            // These three models ask the user to confirm first; any other sms model goes straight
            // to paySms.
            if (model == PayModelEnum.TAIWAN_SMS || model == PayModelEnum.EASY_2_PAY_MALAYSIA
                    || model == PayModelEnum.EASY_2_PAY_THAILAND) {
                final BDialogUtilNew mBDialogUtilNew = new BDialogUtilNew(context, true);
                BDebug.d(tag, "params: " + processedParams);
                String name = processedParams.get(BConstant.PAY_DESC);
                // Double.valueOf throws on a missing or non-numeric amt before any dialog is
                // shown.
                double price = Double.valueOf(processedParams.get(BConstant.PAY_AMT));
                String showTxt = context.getResources().getString(R.string.fanti_sms_tip_dialog, name, price);
                mBDialogUtilNew.showDialog("", showTxt, "\u9359\u6828\u79f7", "\u7eb0\u54c4\u757e",
                        new BDialogUtilNew.IDealDialog() {

                    @Override
                    public void okDeal(View v) {
                        if (model == PayModelEnum.TAIWAN_SMS) {
                            TWSmsPayTimes mTWSmsPayTimes = new TWSmsPayTimes(context, callback, processedParams);
                            mTWSmsPayTimes.payTWSms();
                        } else if (model == PayModelEnum.EASY_2_PAY_MALAYSIA
                                || model == PayModelEnum.EASY_2_PAY_THAILAND) {
                            // processedParams is already the current order map, so setParameterMap
                            // inside paySms sees the same instance and, with backupHosts already
                            // removed, keeps the host list built earlier.
                            paySms(context, processedParams, callback, true);
                        }
                    }

                    @Override
                    public void cancleDeal(View v) {
                        if (callback != null) {
                            // Cancelling is reported as a failure with the message "PAY CANCEL".
                            callback.onPayFailure(LanveriaPayResultCodes.STATUS_FAILURE, "PAY CANCEL");
                        }
                    }
                });
            } else
                paySms(context, processedParams, callback, true);
        }
    }

    /**
     * Validates and installs the order itself, so it works when called directly as well as from
     * payDirectly; autoSwitchChannel is passed through to BUtility.smsPay.
     */
    public static void paySms(final Activity context, HashMap<String, String> parameters, ByPayCallback payCallback,
            boolean autoSwitchChannel) {
        if (!BUtility.checkGoodsParameter(context, parameters))
            return;

        BConstant.checkBasicInfo();
        final HashMap<String, String> parameterMap = BConstant.setParameterMap(parameters);
        final PaySmsCallback callback = new PaySmsCallback(context, payCallback);
        // Statistics are reset and the start event recorded before smsPay, so the handlers below
        // add their reback event to this order's data.
        pdataInit(context, parameterMap);
        BUtility.smsPay(context, parameterMap, new ByPayCallback() {
            @Override
            public void onPaySuccess(LanveriaPayResultCodes code, String resultMessage) {
                if (callback != null) {
                    callback.onPaySuccess(code, resultMessage);
                }
                // ptype "1" marks success and "2" marks failure; in both cases the data is sent
                // with the order map after the caller's callback has run.
                PayDataUtility.setPtype("1");
                PayDataUtility.addPayData("reback", "", "");
                PayDataUtility.sendPayData(parameterMap);
            }

            @Override
            public void onPayFailure(LanveriaPayResultCodes errorCode, String errorMessage) {
                if (callback != null) {
                    callback.onPayFailure(errorCode, errorMessage);
                }
                PayDataUtility.setPtype("2");
                PayDataUtility.addPayData("reback", "", "");
                PayDataUtility.sendPayData(parameterMap);
            }

            @Override
            public void onOrderCreated(String url, String pmode, HashMap<?, ?> parameters) {
                // Only forwarded; order creation records no statistics.
                if (callback != null) {
                    callback.onOrderCreated(url, pmode, parameters);
                }
            }
        }, autoSwitchChannel);
    }

    /**
     * Starts statistics with the order's flow value, which is null if the key is absent, then
     * clears earlier events and records "start".
     */
    private static void pdataInit(Context context, HashMap parameterMap) {
        String flow = (String) parameterMap.get(BConstant.KEY_FLOW);
        StatisticsManager.getInstance().init(context, flow, parameterMap);
        StatisticsManager.getInstance().clearEvent();
        PayDataUtility.addPayData("start", "", "");
    }
}
