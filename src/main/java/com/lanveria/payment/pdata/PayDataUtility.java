/*
 * Events are added to the shared StatisticsManager while a payment runs. sendPayData builds one
 * report from selected order parameters, the flow id, the ptype last set through setPtype and the
 * event list as JSON text, then posts it from a new thread. setPtype must be called before
 * sendPayData for the result field to be current, and the events are read when the report is
 * built, not when it is sent.
 */
package com.lanveria.payment.pdata;

import com.lanveria.payment.util.BConstant;
import com.lanveria.payment.util.BDebug;
import com.lanveria.payment.util.BHttpRequest;

import java.util.HashMap;

/**
 * 支付过程数据：事件记在 StatisticsManager，结果（ptype 1 成功、2 失败）连同事件在后台上报到
 * 支付服务器的 pdata/report
 */
public class PayDataUtility {

    static final String tag = PayDataUtility.class.getSimpleName();

    public static final String PDATA_URI = "pdata/report";

    /**
     * Static and shared by every report; it keeps its last value after sending and is never reset
     * here.
     */
    private static String sPtype = "";

    public static void setPtype(String ptype) {
        sPtype = ptype;
    }

    public static void addPayData(String event, String code, String msg) {
        StatisticsManager.getInstance().addEvent(event, code, msg);
    }

    public static void sendPayData(HashMap<String, String> orderParams) {
        StatisticsManager manager = StatisticsManager.getInstance();
        final HashMap<String, String> data = new HashMap<String, String>();
        for (String key : new String[] { BConstant.PAY_SID, BConstant.PAY_APP_ID, BConstant.PAY_MID,
                BConstant.PAY_SITEMID, BConstant.PAY_PMODE, BConstant.PAY_AMT, BConstant.PAY_PTYPE,
                BConstant.PAY_PRODUCTID }) {
            // Keys missing from the order, and every key when the order map is null, are simply
            // left out of the report.
            String value = orderParams == null ? null : orderParams.get(key);
            if (value != null)
                data.put(key, value);
        }
        // String.valueOf turns an unset flow into the text null instead of failing.
        data.put(BConstant.PAY_FLOW, String.valueOf(manager.getFlow()));
        data.put("result", sPtype);
        // Sent as JSON array text, one object per event in the order the events were added.
        data.put("events", manager.getEvents().toString());
        // The host comes from BConstant using the order parameters, and PDATA_URI is appended with
        // no separator added here.
        final String url = BConstant.getPayApiCnHost(manager.getContext(), BConstant.KEY_PAY_CN_HOST, orderParams)
                + PDATA_URI;
        // Fire-and-forget on a thread named pdata; the response map from requestNewPost is
        // discarded, so a failed report is not retried.
        new Thread(new Runnable() {
            @Override
            public void run() {
                BDebug.d(tag, "send pay data " + data);
                BHttpRequest.requestNewPost(null, url, data);
            }
        }, "pdata").start();
    }
}
