/*
 * Shared payment helpers that check order parameters, read the pay config the server sent, and run
 * the two flows that go through the pay server. smsPay builds a host list and the order
 * parameters, then posts the order on a worker thread, trying hosts in turn. onSmsOrder then
 * parses the reply on the UI thread, reports onOrderCreated and hands the text to SmsTask.
 * startByMode instead puts the order parameters into the web pay page's URL and opens that page in
 * PaymentActivity.
 */
package com.lanveria.payment.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Toast;

import com.lanveria.payment.activity.PaymentActivity;
import com.lanveria.payment.pay.common.LanveriaPayResultCodes;
import com.lanveria.payment.pay.interfaces.ByPayCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 支付的共用操作：参数检查、配置读取、短信支付、网页支付
 */
public class BUtility {

    static final String tag = BUtility.class.getSimpleName();

    /** 网页支付页面（在支付服务器上） */
    public static final String WEB_PAY_URI = "m/index.php";

    /**
     * 下单参数要有 amt（数字）和 ptype；不合格时提示并返回 false
     */
    public static boolean checkGoodsParameter(Context context, HashMap<String, String> params) {
        // A field counts as missing when it is null, empty or only whitespace, following
        // StringUtil.isEmpty.
        if (params == null || StringUtil.isEmpty(params.get(BConstant.PAY_AMT))
                || StringUtil.isEmpty(params.get(BConstant.PAY_PTYPE))) {
            Toast.makeText(context, BConstant.getLessParam(context, BConstant.LESSPARAM_KEY), Toast.LENGTH_SHORT)
                    .show();
            return false;
        }
        try {
            // The parse only checks the format and its value is dropped, so "6.5" passes and "6,5"
            // shows the format toast.
            Double.parseDouble(params.get(BConstant.PAY_AMT));
        } catch (NumberFormatException e) {
            Toast.makeText(context, BConstant.getParamFormatError(context, BConstant.PARAMFORMATERROR_KEY),
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * 服务器下发的支付配置（BConstant.initPayConfig 存下的）中 key 的值；不是 type 类型或没有时为 null
     */
    public static Object getVlaue(Context context, String key, Class<?> type) {
        if (context == null)
            return null;
        // getAll keeps each value's stored type, so a key saved as a String yields null when
        // Integer.class is asked for.
        SharedPreferences sp = context.getSharedPreferences(BConstant.PAY_CONFIG_WEB, Context.MODE_PRIVATE);
        Object value = sp.getAll().get(key);
        return type.isInstance(value) ? value : null;
    }

    /**
     * 按 "a.b.c" 逐层取 JSON 的值；中途缺了为 null
     */
    public static Object jsonGet(JSONObject json, String path) {
        // Descends one key per dot-separated segment; e.g. "result.flag" opts "result" and then
        // "flag", and a non-object met before the last segment ends in null.
        Object cur = json;
        for (String name : path.split("\\.")) {
            if (!(cur instanceof JSONObject))
                return null;
            cur = ((JSONObject) cur).opt(name);
        }
        return cur;
    }

    /** drawable 的资源 id，没有时为 0 */
    public static int getResId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /**
     * 短信支付：向支付服务器（SMS_ORDER_URL）下单，服务器回 {"result":{"flag":1,"order":..,"sendTo":..,"msg":..}}，
     * 再把 msg 发到 sendTo；短信发出即回报成功（有一段没发出则回报 STATUS_FAILURE），到账由服务器处理。flag 不为 1 时以 STATUS_SMS_CREATE_ORDER_FAILED
     * 回报服务器的回应；连不上时 autoSwitchChannel 为 true 就依次试备用地址，都不行回报 STATUS_LOADING_FAILED。
     * 回调都在主线程。
     */
    public static void smsPay(final Activity context, final HashMap<String, String> params,
            final ByPayCallback callback, final boolean autoSwitchChannel) {
        // The primary host comes first. Backups are added only when autoSwitchChannel is set, and
        // a host already in the list is skipped so none is tried twice.
        final List<String> hosts = new ArrayList<String>();
        hosts.add(BConstant.getPayApiCnHost(context, BConstant.KEY_PAY_CN_HOST, params));
        if (autoSwitchChannel) {
            for (String host : BConstant.getBackupHosts()) {
                if (!hosts.contains(host))
                    hosts.add(host);
            }
        }
        // Works on a copy so the SIM fields added for the request don't change the caller's map,
        // and onSmsOrder still gets the caller's params without them.
        final HashMap<String, String> orderParams = new HashMap<String, String>(params);
        // Without a usable SIM these are "" and "-1" or "0", and the order request is still sent
        // with them.
        orderParams.put(BConstant.IMSI, SimUtil.getImsi(context));
        orderParams.put(BConstant.MCCMNC, String.valueOf(SimUtil.getMccMncNumber(context)));
        new Thread(new Runnable() {
            @Override
            public void run() {
                String response = null;
                // Hosts are tried in list order and the loop stops at the first HTTP 200. If none
                // answers 200, response stays null and the failure is STATUS_LOADING_FAILED.
                for (String host : hosts) {
                    HashMap<String, Object> result = BHttpRequest.requestNewPost(context, host
                            + BConstant.SMS_ORDER_URL, orderParams);
                    if (((Integer) result.get("code")) == 200) {
                        response = (String) result.get("result");
                        break;
                    }
                }
                onSmsOrder(context, params, response, callback);
            }
        }, "smsPay").start();
    }

    private static void onSmsOrder(final Activity context, final HashMap<String, String> params,
            final String response, final ByPayCallback callback) {
        // Switches to the UI thread, so every callback and the SmsTask setup happen on the main
        // thread.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (response == null) {
                    callback.onPayFailure(LanveriaPayResultCodes.STATUS_LOADING_FAILED,
                            BConstant.getLoadingFail(context, BConstant.LOADING_FAIL_KEY));
                    return;
                }
                JSONObject result;
                try {
                    // A reply that is not JSON or has no "result" object is treated like a refused
                    // order, and the raw reply text goes to the callback.
                    result = new JSONObject(response).getJSONObject("result");
                } catch (Exception e) {
                    callback.onPayFailure(LanveriaPayResultCodes.STATUS_SMS_CREATE_ORDER_FAILED, response);
                    return;
                }
                // optInt gives 0 for a missing flag, so a reply without a flag fails too.
                if (result.optInt("flag") != 1) {
                    callback.onPayFailure(LanveriaPayResultCodes.STATUS_SMS_CREATE_ORDER_FAILED, response);
                    return;
                }
                String order = result.optString("order");
                HashMap<String, String> orderParams = new HashMap<String, String>(params);
                orderParams.put(BConstant.PAY_ORDER, order);
                callback.onOrderCreated(order, params.get(BConstant.PAY_PMODE), orderParams);
                try {
                    // The SmsTask object is not kept. The outcome comes back only through its
                    // callback, where a null result means not sent.
                    new SmsTask(context, result.optString("msg"), result.optString("sendTo"), new Callback<String>() {
                        @Override
                        public void onCallback(String sent) {
                            if (sent == null) {
                                callback.onPayFailure(LanveriaPayResultCodes.STATUS_FAILURE, "sms not sent");
                                return;
                            }
                            callback.onPaySuccess(LanveriaPayResultCodes.STATUS_SUCCESS,
                                    BConstant.getSendResult(context, BConstant.SEND_RESULT_KEY));
                        }
                    });
                } catch (RuntimeException e) {
                    // 设备不能发短信（如没有电话功能）
                    callback.onPayFailure(LanveriaPayResultCodes.STATUS_FAILURE, String.valueOf(e.getMessage()));
                }
            }
        });
    }

    /**
     * 网页支付：在 PaymentActivity 打开支付服务器上的支付页，订单参数放在网址里
     */
    public static void startByMode(Activity context, String pmode, HashMap<String, String> params,
            ByPayCallback callback) {
        // The page is the pay host plus WEB_PAY_URI, with every non-null param added as a query
        // parameter. The pmode key from params is skipped and the pmode argument is appended last.
        // So params with amt and an old pmode, called with "31", give a URL carrying amt and a
        // single pmode of 31.
        Uri.Builder uri = Uri.parse(BConstant.getPayApiCnHost(context, BConstant.KEY_PAY_CN_HOST, params)
                + WEB_PAY_URI).buildUpon();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getValue() != null && !BConstant.PAY_PMODE.equals(e.getKey()))
                uri.appendQueryParameter(e.getKey(), e.getValue());
        }
        uri.appendQueryParameter(BConstant.PAY_PMODE, pmode);
        BDebug.d(tag, "web pay " + uri);
        Intent intent = new Intent(context, PaymentActivity.class);
        intent.putExtra(BConstant.ADDRESS_NAME, uri.build().toString());
        intent.putExtra(BConstant.ORIENTATION, BConstant.getOrientation(context, BConstant.ORIENTATION));
        context.startActivity(intent);
    }
}
