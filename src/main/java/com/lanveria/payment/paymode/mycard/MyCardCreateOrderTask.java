/*
 * Submits a MyCard card number and password to the payment server and reports the outcome through
 * the pay callback. doInBackground copies the order fields from the first parameter map and adds
 * the card credentials and the SIM's IMSI. It posts them to card_create_order_new.php on the host
 * chosen by BConstant, then reads the integer "status" from the JSON reply. Status 1 reports
 * success and returns the JSON object. Any other status, an unparsable reply or missing card data
 * reports failure and returns null, which then reaches the base class's onPostExecute.
 */
package com.lanveria.payment.paymode.mycard;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lanveria.payment.model.PayModelEnum;
import com.lanveria.payment.pay.common.LanveriaPayResultCodes;
import com.lanveria.payment.pay.common.DirectlyCreateOrderTask;
import com.lanveria.payment.pay.interfaces.LanveriaOrderCreateCallback;
import com.lanveria.payment.pay.interfaces.ByPayCallback;
import com.lanveria.payment.util.BConstant;
import com.lanveria.payment.util.BHttpRequest;
import com.lanveria.payment.util.SimUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * mycard下单接口请求
 * 
 */
public class MyCardCreateOrderTask extends
        DirectlyCreateOrderTask<JSONObject> {
    private String mOrderId;

    public MyCardCreateOrderTask(Context context,
            LanveriaOrderCreateCallback<JSONObject> mLanveriaOrderCreateCallback,
            ByPayCallback lanveriaPayResultCallback) {
        super(context, mLanveriaOrderCreateCallback, lanveriaPayResultCallback);
    }

    /**
     * Supplies the MY_CARD mode sent as "pmode"; because it is protected, a subclass can override
     * it to send the same request under another mode.
     */
    protected String getPmode() {
        return PayModelEnum.MY_CARD.pmode;
    }

    @Override
    protected JSONObject doInBackground(HashMap<String, String>... params) {
        // Only the first map is read; executing the task with no maps throws
        // ArrayIndexOutOfBoundsException.
        HashMap<String, String> paramMap = params[0];
        String amt = paramMap.get("amt");
        String sid = paramMap.get("sid");
        String appid = paramMap.get("appid");
        String pmode = getPmode();

        String ptype = paramMap.get("ptype");
        String sitemid = paramMap.get("sitemid");
        String cardNo = paramMap.get("mycardcode");
        String cardPwd = paramMap.get("mycardpwd");

        HashMap<String, String> parameterMap = new HashMap<String, String>();
        parameterMap.put("sid", sid);
        parameterMap.put("appid", appid);
        parameterMap.put("sitemid", sitemid);
        parameterMap.put("mid", paramMap.get("mid"));
        parameterMap.put("pmode", pmode);
        parameterMap.put("amt", amt);
        parameterMap.put("ptype", ptype);
        parameterMap.put("mid", paramMap.get("mid"));
        parameterMap.put("productId", paramMap.get("productId"));
        Log.d(TAG, " ,cardNo = " + cardNo);//只为log
        // Both card fields must be non-null and non-empty. Otherwise no request is sent and
        // failure is reported with a fixed message.
        if (!TextUtils.isEmpty(cardNo) && !TextUtils.isEmpty(cardPwd)) {
            parameterMap.put("mycardcode", cardNo);
            parameterMap.put("mycardpwd", cardPwd);
            //IMSI 
            parameterMap.put("imsi", SimUtil.getImsi(mContext));
            // Blocking HTTP post, so it belongs in doInBackground; the script name is appended
            // directly to the host string with no separator added.
            HashMap<String, Object> maps = BHttpRequest.requestmyCardPost(
            		mContext, BConstant.getPayApiCnHost(mContext, BConstant.KEY_PAY_CN_HOST, paramMap)
            		+ "card_create_order_new.php", parameterMap);
            String response = (String) maps.get("result");
            Log.d(TAG, "" + response);//只为log
            try {
                JSONObject jsonObject = new JSONObject(response);
                // getInt throws JSONException when "status" is absent or not numeric, which the
                // catch reports as failure; for example {"status":1} succeeds and {"status":0}
                // fails.
                int status = jsonObject.getInt("status");
                if (status == 1) {
                    // Callbacks fire here on the background thread, before onPostExecute runs on
                    // the main thread.
                    mPayCallback.onPaySuccess(LanveriaPayResultCodes.STATUS_SUCCESS, "");
                    return jsonObject;
                } else {
                    mPayCallback.onPayFailure(LanveriaPayResultCodes.STATUS_FAILURE, "");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // On a parse error the raw response text becomes the failure message.
                mPayCallback.onPayFailure(LanveriaPayResultCodes.STATUS_FAILURE, response);
            }
        } else {
            mPayCallback.onPayFailure(LanveriaPayResultCodes.STATUS_FAILURE, "card number or card password is empty!");
        }
        return null;
    }

    @Override
    protected JSONObject getResultFromJSON(String orderId, JSONObject data)
            throws JSONException {
        // Records the order id handed in by the caller and returns the JSON unchanged.
        mOrderId = orderId;
        return data;
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);
    }
}
