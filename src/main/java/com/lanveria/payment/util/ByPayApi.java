/*
 * Game-facing payment API with state in three places. BConstant holds the common parameters,
 * SharedPreferences hold the fetched pmode list and config, and a static field holds the shop
 * view. init may first override the pay host from a system property. getAvailablePayModels reads
 * the list from the last successful preload, which stays saved across runs. The notify methods
 * only forward to the view from the last requestGoodsView.
 */
package com.lanveria.payment.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;

import com.lanveria.payment.model.PayModelEnum;
import com.lanveria.payment.pay.interfaces.ByPayCallback;
import com.lanveria.payment.view.LanveriaPayDView;
import com.lanveria.payment.view.ShoppingViewInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 支付库对游戏的接口。init 存下公共参数后在后台向支付服务器取可用的支付方式（appv2/channels），
 * 存好后广播 ACTION_PRELOAD_FINISHED（extra "success"）；getAvailablePayModels 读存下的列表。
 */
public class ByPayApi {

    static final String tag = ByPayApi.class.getSimpleName();

    public static final String ACTION_PRELOAD_FINISHED = "com.lanveria.payment.PRELOAD_FINISHED";

    /**
     * 支付服务器地址的设置：与游戏 PHP 服务器同一个系统属性（./run 指向本机的替身）。设了它，
     * 它就代替脚本给的 payCnHost/goodsApi。
     */
    public static final String PROPERTY_PAY_HOST = "lanveria.php.url";

    public interface OnGoodsAvailableStatuChangedListener {
        /** key 为币种（0 游戏币，1 平台币），value 为此币种的商品能否购买 */
        void onGoodsAvailableStatuChanged(SparseArray<Boolean> goodsAvailableStatus);
    }

    /**
     * Set by requestGoodsView and cleared by notifyDestroy; the other notify methods do nothing
     * while it is null.
     */
    private static ShoppingViewInterface mShoppingView;

    public static void init(final Context context, HashMap<String, String> params) {
        // When the property is set, the host overrides payCnHost, and the goods and channels API
        // keys are removed from the caller's map before BConstant.setBasicInfo gets it.
        String host = System.getProperty(PROPERTY_PAY_HOST);
        if (!TextUtils.isEmpty(host)) {
            params.put(BConstant.KEY_PAY_CN_HOST, host);
            params.remove(BConstant.KEY_GOODS_API);
            params.remove(BConstant.KEY_CHANNELS_API);
        }
        BConstant.setBasicInfo(params);
        // The worker thread and the broadcast use the application context, so the thread does not
        // hold the caller's activity.
        final Context appContext = context.getApplicationContext();
        // The channels query carries only sid, app id and the library's PAY_VERSION.
        final HashMap<String, String> query = new HashMap<String, String>();
        query.put(BConstant.PAY_SID, params.get(BConstant.PAY_SID));
        query.put(BConstant.PAY_APP_ID, params.get(BConstant.PAY_APP_ID));
        query.put("pversion", String.valueOf(BConstant.PAY_VERSION));
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean success = preload(appContext, query);
                final Intent intent = new Intent(ACTION_PRELOAD_FINISHED).putExtra("success", success);
                // The intent is built on the worker thread but sent from the main thread. Because
                // preload writes with commit, the list is saved before the broadcast goes out.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        appContext.sendBroadcast(intent);
                    }
                });
            }
        }, "ByPayApi.preload").start();
    }

    /** 回应 {"code":200,"result":[{"pmode":"12"},..],"config":{..}}：存下 pmode 列表与支付配置 */
    private static boolean preload(Context context, HashMap<String, String> query) {
        HashMap<String, Object> result = BHttpRequest.requestNewGet(context, BConstant.getChannelsApiUrl(), query);
        try {
            // Checks the HTTP status first, then the code inside the JSON body. If either is not
            // 200 it returns false and leaves the list saved earlier in place.
            if (((Integer) result.get("code")) != 200)
                return false;
            JSONObject json = new JSONObject((String) result.get("result"));
            if (json.optInt("code") != 200)
                return false;
            JSONArray channels = json.getJSONArray("result");
            JSONArray pmodes = new JSONArray();
            for (int i = 0; i < channels.length(); i++) {
                // Each channel needs a pmode string. A missing one throws, which fails the whole
                // preload and saves nothing.
                pmodes.put(channels.getJSONObject(i).getString(BConstant.PAY_PMODE));
            }
            context.getSharedPreferences(BConstant.PAY_CONFIG, Context.MODE_PRIVATE).edit()
                    .putString(BConstant.PAY_LIST, pmodes.toString()).commit();
            JSONObject config = json.optJSONObject("config");
            // A missing config object leaves the stored pay config as it was.
            if (config != null)
                BConstant.initPayConfig(context, config.toString());
            BDebug.d(tag, "pay modes " + pmodes);
            return true;
        } catch (Exception e) {
            BDebug.w(tag, "preload " + e);
            return false;
        }
    }

    /**
     * 服务器给的、本库支持且在本机不被过滤的支付方式，按服务器的次序；还没取到时为空列表
     */
    public static List<PayModelEnum> getAvailablePayModels(Context context) {
        List<PayModelEnum> models = new ArrayList<PayModelEnum>();
        // With the default "[]", a list never fetched gives an empty result instead of an error.
        String stored = context.getSharedPreferences(BConstant.PAY_CONFIG, Context.MODE_PRIVATE).getString(
                BConstant.PAY_LIST, "[]");
        try {
            JSONArray pmodes = new JSONArray(stored);
            for (int i = 0; i < pmodes.length(); i++) {
                PayModelEnum model = PayModelEnum.getModelByPmode(pmodes.getString(i));
                // Drops unknown pmodes (getModelByPmode gives null), repeats, and models filtered
                // out on this device. The rest keep the order in which they first appear.
                if (model != null && !models.contains(model) && !model.needFiltered(context))
                    models.add(model);
            }
        } catch (Exception e) {
            // A corrupt saved list returns whatever models were collected before the error.
            BDebug.w(tag, "pay list " + e);
        }
        return models;
    }

    public static void updateBasicInfo(NameValuePair... pairs) {
        BConstant.updateBasicInfo(pairs);
    }

    /** 商城视图；pairs 先并入公共参数（如 flow） */
    public static ShoppingViewInterface requestGoodsView(Activity activity, ByPayCallback callback,
            NameValuePair... pairs) {
        updateBasicInfo(pairs);
        mShoppingView = LanveriaPayDView.getInstance(activity, callback);
        return mShoppingView;
    }

    public static void notifyonActivityResult(int requestCode, int resultCode, Intent data) {
        if (mShoppingView != null)
            mShoppingView.onActivityResult(requestCode, resultCode, data);
    }

    public static void notifyDestroy() {
        if (mShoppingView != null)
            mShoppingView.onDestroy();
        // Cleared after onDestroy, so later notify calls do nothing until a new goods view is
        // requested.
        mShoppingView = null;
    }
}
