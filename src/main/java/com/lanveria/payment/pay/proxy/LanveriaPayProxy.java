/*
 * Starts a payment for a channel code through one public method. requestCommon passes straight to
 * requestPay, which resolves the code to a PayModelEnum. requestPay then hands the parameter map
 * and result callback to that channel's handler. MY_CARD, CHECKOUT, TAIWAN_SMS, FORTUMO, the two
 * Easy2Pay entries and TWMOBILE each get their own handler, and enum values without a case show a
 * channel-error Toast.
 */
package com.lanveria.payment.pay.proxy;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.lanveria.payment.model.PayModelEnum;
import com.lanveria.payment.pay.interfaces.LanveriaOrderCreateCallback;
import com.lanveria.payment.pay.interfaces.ByPayCallback;
import com.lanveria.payment.paymode.checkout.CheckoutPay;
import com.lanveria.payment.paymode.easy2pay.Easy2Pay;
import com.lanveria.payment.paymode.fortumo.Fortumo;
import com.lanveria.payment.paymode.mycard.MyCardCreateOrderTask;
import com.lanveria.payment.paymode.twmobile.TWMPaySdk;
import com.lanveria.payment.paymode.twsms.TWSmsPay;
import com.lanveria.payment.util.BConstant;

import java.util.HashMap;

import org.json.JSONObject;

public class LanveriaPayProxy {
    /**
     * Must be an Activity whenever the CHECKOUT channel is used, since requestPay casts it.
     */
    private Context mContext;
    public static final String tag = LanveriaPayProxy.class.getSimpleName();

    public LanveriaPayProxy(Context context) {
        mContext = context;
    }

    public static final String KEY_SITE_ID = "sid";
    public static final String KEY_MID = "mid";
    public static final String KEY_PRODUCT_TYPE = "ptype";
    public static final String KEY_SUM = "amt";
    public static final String KEY_SITE_USER_ID = "sitemid";
    public static final String KEY_APP_ID = "appid";

    /**
     * 通用接口，唯一外部调用借口
     *
     * @param pmode
     * @param paramMap
     * @param payCallback
     */
    public void requestCommon(String pmode, HashMap<String, String> paramMap,
            ByPayCallback payCallback) {
        requestPay(pmode, paramMap, payCallback);
    }

    private void requestPay(String pmode, HashMap<String, String> params, ByPayCallback payCallback) {

        PayModelEnum mPayModelEnum = null;
        try {
            mPayModelEnum = PayModelEnum.getModelByPmode(pmode);
            Log.d(tag, "type = " + pmode);
            // Each handler receives the same params map and payCallback; the first two
            // doLanveriaPayment arguments are null for every channel except Easy2Pay.
            switch (mPayModelEnum) {
            case MY_CARD:
                // The MyCard order task is started with params through execute, with payCallback
                // passed in for the outcome.
                new MyCardCreateOrderTask(mContext,
                        new LanveriaOrderCreateCallback<JSONObject>() {

                            @Override
                            public void onCallback(JSONObject orderJson) {
                            }
                        }, payCallback).execute(params);
                break;
            case CHECKOUT:
                // Obtained through getInstance rather than constructed, unlike the other channels.
                CheckoutPay.getInstance((Activity) mContext, payCallback).doLanveriaPayment(null, null, params,
                        payCallback);
                break;

            case TAIWAN_SMS:
                new TWSmsPay(mContext).doLanveriaPayment(null, null, params,
                        payCallback);
                break;
            case FORTUMO:
            	new Fortumo(mContext).doLanveriaPayment(null, null, params, payCallback );
            	break;
            case EASY_2_PAY_MALAYSIA:
            // Both Easy2Pay regions share one handler; the product code comes from the "order"
            // parameter and is passed first, and it is null when the map has no such key.
            case EASY_2_PAY_THAILAND:
            	String pcode = params.get("order");
            	new Easy2Pay(mContext).doLanveriaPayment(pcode, null, params, payCallback);
            	break;
            case MOL_MOBILE:
            	break;
            case TWMOBILE:
            	new TWMPaySdk(mContext).doLanveriaPayment(null, null, params, payCallback);
            	break;
            // Reached by enum values that have no case above, such as MYCARD_ATM or UNIPAY.
            default:
                Toast.makeText(
                        mContext,
                        BConstant.getPaymentchannelError(mContext,
                                "paymentchannelError"), Toast.LENGTH_SHORT)
                        .show();
                break;
            }
        } catch (Exception e) {
            // Any exception thrown while resolving the code or starting a channel is only printed
            // and reported as a parameter-format Toast; payCallback is not called here.
            e.printStackTrace();
            Toast.makeText(mContext,
                    BConstant.getParamFormatError(mContext, "paramFormatError"),
                    Toast.LENGTH_SHORT).show();
        }
    }

}
