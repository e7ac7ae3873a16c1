/*
 * Runs one order request off the main thread and remembers the order id, pmode and parameters for
 * onPostExecute. A failure is kept as text so the pay callback can report it. Subclasses supply
 * getResultFromJSON and may fix the pmode through getPmode.
 */
package com.lanveria.payment.pay.common;

import android.content.Context;
import android.os.AsyncTask;

import com.lanveria.payment.pay.interfaces.ByPayCallback;
import com.lanveria.payment.pay.interfaces.LanveriaOrderCreateCallback;
import com.lanveria.payment.util.BConstant;
import com.lanveria.payment.util.BDebug;
import com.lanveria.payment.util.BHttpRequest;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 不经网页、直接向支付服务器下单的任务。默认的 doInBackground 把订单参数（pmode 以 getPmode() 为先）POST 到
 * 支付服务器的 CREATE_ORDER_URI，回应 {"code":200,"result":{"order":..,"data":{..}}} 时由子类的
 * getResultFromJSON 把 data 变成结果，在主线程通知 onOrderCreated 并把结果交给下单回调。
 */
public abstract class DirectlyCreateOrderTask<T> extends AsyncTask<HashMap<String, String>, Integer, T> {

    protected static final String TAG = DirectlyCreateOrderTask.class.getSimpleName();

    /**
     * Appended to the host from BConstant.getPayApiCnHost, so that host must end with a slash.
     */
    public static final String CREATE_ORDER_URI = "pmodepayment/order";

    protected Context mContext;

    protected LanveriaOrderCreateCallback<T> mOrderCreateCallback;

    protected ByPayCallback mPayCallback;

    /**
     * Written in doInBackground and read in onPostExecute; AsyncTask makes these writes visible on
     * the main thread.
     */
    private String mOrderId, mPmode, mFailure;

    private HashMap<String, String> mOrderParams;

    public DirectlyCreateOrderTask(Context context, LanveriaOrderCreateCallback<T> orderCreateCallback,
            ByPayCallback payCallback) {
        mContext = context;
        mOrderCreateCallback = orderCreateCallback;
        mPayCallback = payCallback;
    }

    /** 此支付方式的 pmode；默认 null，即用订单参数里的 pmode */
    protected String getPmode() {
        return null;
    }

    /** 把服务器回来的订单号和 data 变成下单结果 */
    protected abstract T getResultFromJSON(String orderId, JSONObject data) throws org.json.JSONException;

    @Override
    protected T doInBackground(HashMap<String, String>... params) {
        // Copied so adding pmode does not change the caller's map; only params[0] is used.
        HashMap<String, String> orderParams = new HashMap<String, String>(params[0]);
        if (getPmode() != null)
            orderParams.put(BConstant.PAY_PMODE, getPmode());
        String pmode = orderParams.get(BConstant.PAY_PMODE);
        String url = BConstant.getPayApiCnHost(mContext, BConstant.KEY_PAY_CN_HOST, orderParams) + CREATE_ORDER_URI;
        HashMap<String, Object> result = BHttpRequest.requestNewPost(mContext, url, orderParams);
        // The HTTP result map's "result" entry is taken as the response body; a null body makes
        // the JSON parse below throw and go to the failure branch.
        String response = (String) result.get("result");
        try {
            // A body that is not JSON, or has no "result" object, throws and is treated as a
            // failed order.
            JSONObject json = new JSONObject(response).getJSONObject("result");
            // A missing order key throws too, so every successful path has a non-null order id.
            mOrderId = json.getString(BConstant.PAY_ORDER);
            mPmode = pmode;
            // Saved only after the order id is known, so a failed order never reports stale
            // parameters.
            mOrderParams = orderParams;
            // data may be null when the reply lacks it; getResultFromJSON must handle that. An
            // exception it throws also counts as a failure.
            return getResultFromJSON(mOrderId, json.optJSONObject("data"));
        } catch (Exception e) {
            BDebug.w(TAG, "create order: " + response);
            mOrderId = null;
            // The raw response is reported when there was one; otherwise the exception text, e.g.
            // for an unreachable server.
            mFailure = response != null ? response : String.valueOf(e);
            return null;
        }
    }

    /** 回调都在主线程：先 onOrderCreated，再把结果交给下单回调；下单失败时回调支付失败 */
    @Override
    protected void onPostExecute(T result) {
        // A failure stops here, so neither onOrderCreated nor the order callback runs after
        // onPayFailure.
        if (mFailure != null) {
            mPayCallback.onPayFailure(LanveriaPayResultCodes.STATUS_FAILURE, mFailure);
            return;
        }
        if (mOrderId != null)
            mPayCallback.onOrderCreated(mOrderId, mPmode, mOrderParams);
        // A null result from getResultFromJSON still reports onOrderCreated above but skips the
        // order callback, as does a null callback.
        if (result != null && mOrderCreateCallback != null)
            mOrderCreateCallback.onCallback(result);
    }
}
