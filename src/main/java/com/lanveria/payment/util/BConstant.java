/*
 * Holds the payment module's static configuration and the shared current-order state, and resolves
 * configurable values with built-in fallbacks. setBasicInfo stores the common access parameters
 * and moves control keys (host, API URLs, debug switches) out of them into static fields.
 * setParameterMap then makes a given order map current, merges the basic info into it and rebuilds
 * the backup host list from it. checkBasicInfo only passes after a setBasicInfo call that carried
 * a payCnHost. Each get... helper looks a key up through getPayConfiInfo and falls back to a
 * constant or a string resource when the result is empty; initPayConfig writes a JSON object's
 * entries into the web_payconfig preferences.
 */
package com.lanveria.payment.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.SparseArray;

import com.lanveria.payment.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 常量类
 */
public class BConstant {
    public static final boolean IS_DEBUG = false;

    public static final String WEB_PAY_URL = "http://pay.example/m/index.php";

    /**
     * Base host set from basicInfo's payCnHost by updateBasicGlobalVar, always with a trailing
     * slash; while it is null, getPayApiCnHost falls back to the order params or NEW_PAYMENT_HOST,
     * and checkBasicInfo throws.
     */
    public static String PAY_CN_HOST = null;

    public static String KEY_PAY_CN_HOST = "payCnHost";

    /**
     * Full goods URL that replaces host plus GOODS_URI when non-empty; an empty value taken from
     * basicInfo is stored here but getGoodsApiUrl still ignores it.
     */
    private static String GOODS_API = null;

    private static String GOODS_URI = "product/get";

    public static String KEY_GOODS_API = "goodsApi";

    /**
     * Full channels URL override; updateBasicGlobalVar stores only a non-empty value.
     */
    private static String CHANNELS_API = null;

    private static String CHANNELS_URI = "appv2/channels";

    public static String KEY_CHANNELS_API = "channelsApi";

    /**
     * Relative path chosen in updateBasicGlobalVar: "upayment/limit" when basicInfo has
     * useDebugApi set to "1", otherwise this default.
     */
    public static String SMS_ORDER_URL = "pmodepayment/limit";

    /**
     * Timeout in milliseconds: 60 * 1000 = 60 000.
     */
    public static final int TIME_OUT = 60 * 1000;

    public static final String LIANDONGYOUSHI = "36";

    public static final String LIANTONGWO_URL = "http://paycn.example/unicom_pay_order.php";

    public static final String LIANTONGWO_URL_KEY = "union_url";

    /**
     * Replaced by basicInfo's pversion on each setBasicInfo, becoming null if that key is absent.
     */
    public static String PAY_VERSION = "v2.1.4";

    public static final String PAY_VERSION_NAME = "version_name";

    public static final String FIRST_SEND_URL = "http://paycn.example/flash_pay_order.php";

    public static final String FIRST_SEND_URL_KEY = "flash_url";

    public static final String ORIENTATION = "orientation";// 横屏竖屏设置

    public static final String ORIENTATION_VALUE = "0";

    public static final String H5CACHE = "yes";// h5页面缓存

    public static final String H5CACHE_KEY = "h5cache";

    public static final String TIMESTAMP = "yes";// 更新时间戳

    public static final String TIMESTAMP_KEY = "timestamp";

    public static final String UPDATE_TIMESTAMP_KEY = "update_time";

    public static final String TIMESTAMP_INDEX_KEY = "timestamp_index";

    public static final String OLD_PAYMENT_HOST = "http://paycn.example/pay_order_alipay.php";

    public static final String OLD_PAYMENT_HOST_KEY = "alipay_url";

    public static final String NEW_PAYMENT_HOST = "https://payapi.example/";

    public static final String NEW_PAYMENT_HOST_KEY = "payNewHost";

    public static final String PAY_CONFIG = "payConfig";

    public static final String PAY_LIST = "payList";

    public static final String PAY_CONFIG_WEB = "web_payconfig";

    public static final String LOADING_YEMIAN_KEY = "ymalert";

    public static final int LOADING_YEMIAN = R.string.msg_loading_data;

    public static final String LOADING_ALERT_KEY = "loadalert";

    public static final int LOADING_ALERT = R.string.msg_loading_please_wait;

    public static final String SEND_RESULT_KEY = "sendresult";

    public static final int SEND_RESULT = R.string.msg_pay_sms_success;

    public static final String LOADING_FAIL_KEY = "loadingFail";

    public static final int LOADING_FAIL = R.string.msg_loading_failed_try_again;

    public static final String WEIXIN_ALERT_KEY = "prompt";

    public static final int WEIXIN_ALERT = R.string.msg_warm_hint;

    public static final String GPS = "gps";

    public static final String LESSPARAM_KEY = "lessParam";

    public static final int LESSPARAM = R.string.msg_params_incomplete;

    public static final String PAYMENTFAIL_KEY = "paymentFail";

    public static final int PAYMENTFAIL = R.string.msg_pay_failed;

    public static final String PAYMENTSECCUSS_KEY = "paymentSeccuss";

    public static final int PAYMENTSECCUSS = R.string.msg_pay_succeed;

    public static final String PARAMFORMATERROR_KEY = "paramFormatError";

    public static final int PARAMFORMATERROR = R.string.msg_param_format_invalid;

    public static final String PAYMENTCHANNELERROR_KEY = "paymentchannelError";

    public static final int PAYMENTCHANNELERROR = R.string.msg_pmode_unsupported;

    // 对外的的各种时间
    public static final String One_Minute = "Minute";

    public static final String One_Hour = "Hour";

    public static final String One_Day = "Day";

    public static final String One_Week = "Week";

    public static final String NO_NETWORK_KEY = "nonetwork";

    public static final int NO_NETWORK = R.string.msg_network_unavailable;

    public static final String ADDRESS_NAME = "address";

    public static final String ADDRESS_VALUE = "http://wallet.example/";

    /** 单独支付的支付类型 */
    public static final String ALONE_PAY_TYPE = "aloneType";

    // 设置主线程是否第一次
    public static final String MAIN_FIRST = "main_isFirst";

    public static final String MAIN_UPDATE = "updated";

    public static final String SIM_TYPE = "simType";

    public static final String OPERATOR = "operator";

    public static final String MCCMNC = "mccmnc";

    public static final String PHONE = "phone";

    public static final String IP = "ip";

    public static final String IMSI = "imsi";

    public static final String PHONE_TYPE = "phoneType";

    public static final String TELPHOE_SERVER = "000000000000";

    // 是否是第一次支付
    public static final String PAY_FIRST = "isFirstPay";

    public static final String PAY_FIRST_YES = "1";

    public static final String PAY_FIRST_NO = "0";

    /**
     * The current order's parameters, read by every static method here; null until the first
     * setParameterMap, and replaced by the caller's own map on each call.
     */
    private static HashMap<String, String> orderParams;

    /**
     * Common parameters merged into every order map; setBasicInfo swaps in the caller's instance,
     * so later updateBasicInfo calls write into that instance.
     */
    private static HashMap<String, String> basicInfo = new HashMap<String, String>();

    public static final String PAY_SID = "sid";

    public static final String PAY_MID = "mid";

    public static final String PAY_SITEMID = "sitemid";

    public static final String PAY_APP_ID = "appid";

    public static final String PAY_MONEY = "payMoney";

    public static final String PAY_DESC = "desc";

    public static final String PAY_AMT = "amt";

    public static final String PAY_PTYPE = "ptype";

    public static final String PAY_PRODUCTID = "productId";

    public static final String PAY_FLOW = "flow";

    public static final String PAY_ORDER = "order";

    /**
     * Same key text as PAY_FLOW but not final; pdataInit reads the order's flow under this key.
     */
    public static String KEY_FLOW = "flow";

    public static final String PAY_PMODE = "pmode"; // 支付方式ID

    public static ByPayApi.OnGoodsAvailableStatuChangedListener mOnGoodsAvailableStatuChangedListener; // 通道通知监听器

    /**
     * Configured value for the key, or LIANTONGWO_URL when that is null or empty.
     */
    public static String getLianTongWoUrl(Context context, String key) {
        String mLianDongYouShiUrl = getPayConfiInfo(context, key);
        if (TextUtils.isEmpty(mLianDongYouShiUrl))
            mLianDongYouShiUrl = LIANTONGWO_URL;
        return mLianDongYouShiUrl;
    }

    public static HashMap<String, String> getParameterMap() {
        return orderParams;
    }

    /**
     * Makes the given map the current order and returns that same instance. A null map throws
     * NullPointerException before any state changes.
     */
    public static HashMap<String, String> setParameterMap(HashMap<String, String> orderParams) {
        if (orderParams == null) {
            throw new NullPointerException("parameters can not be null!");
        } else {
            // An identity check, not equals: it detects the current order's map being passed in
            // again, as when payDirectly's result reaches paySms.
            boolean sameOrder = orderParams == BConstant.orderParams;
            BConstant.orderParams = orderParams;
            // putAll overwrites order entries that share a key with basic info, so for example an
            // order's "mid" is replaced by the basic one.
            BConstant.orderParams.putAll(basicInfo);
            // Must run after orderParams is assigned, because it removes backupHosts from this map
            // and takes the current host from this map's payCnHost. The same order's map, passed
            // again without backupHosts, keeps the hosts it gave.
            if (!sameOrder || orderParams.containsKey(BACKUP_HOSTS))
                setBackupHosts();
            return BConstant.orderParams;
        }
    }

    /**
     * 公共接入参数
     */
    public static HashMap<String, String> getBasicInfoMap() {
        return BConstant.basicInfo;
    }

    /**
     * 设置静态版本的参数
     */
    public static void setBasicInfo(HashMap<String, String> basicInfo) {
        // Rejects null before the old map is replaced.
        if (basicInfo == null)
            throw new NullPointerException("basic info can't be null");
        BConstant.basicInfo = basicInfo;
        // Moves the control keys out of the new map into static fields, so they are not copied
        // into later order maps.
        updateBasicGlobalVar();
    }

    /**
     * Writes into whichever map setBasicInfo last installed; an existing name is overwritten, and
     * zero pairs leave the map unchanged.
     */
    public static void updateBasicInfo(NameValuePair... paramters) {
        for (NameValuePair nv : paramters) {
            basicInfo.put(nv.getName(), nv.getValue());
        }
    }

    /**
     * Checks the required keys in array order and throws IllegalArgumentException naming the first
     * one whose basic-info value is empty. It then throws again if PAY_CN_HOST is still null, and
     * returns normally only when every check passes.
     */
    public static void checkBasicInfo() {
        // check properties
        BDebug.d("BConstant.basicInfo: " + basicInfo);
        String[] neccessaryKeys = new String[] { PAY_APP_ID, PAY_SID, PAY_SITEMID, PAY_FLOW, "gameVersion", "mid",
                "pversion" };
        HashMap<String, String> paymentParameters = getBasicInfoMap();
        for (String key : neccessaryKeys) {
            if (StringUtil.isEmpty(paymentParameters.get(key)))
                throw new IllegalArgumentException(new StringBuilder(
                        "\u5a13\u544a\u5799\u9359\u509b\u669f\u6d93\u5d85\u53cf(").append(key)
                        .append(")\u951b\u5c83\ue1ec\u59ab\ufffd\u93cc\u30e5\u5f2c\u93c1\ufffd").toString());
        }
        // PAY_CN_HOST is set only in updateBasicGlobalVar, so this fails unless the map given to
        // setBasicInfo carried a non-empty payCnHost.
        if (PAY_CN_HOST == null)
            throw new IllegalArgumentException(
                    "\u5a13\u544a\u5799\u9359\u509b\u669f\u6d93\u5d85\u53cf(payCnHost)\u951b\u5c83\ue1ec\u59ab\ufffd\u93cc\u30e5\u5f2c\u93c1\ufffd");
    }

    private static void updateBasicGlobalVar() {
        PAY_VERSION = basicInfo.get("pversion");
        // remove both reads and deletes the switch; any value other than "1", including absence,
        // keeps the default path.
        SMS_ORDER_URL = "1".equals(basicInfo.remove("useDebugApi")) ? "upayment/limit"
                : "pmodepayment/limit";
        DEBUG_IS_PRINT_LOG = "1".equals(basicInfo.remove("isPrintLog"));
        String debugOperator = basicInfo.remove("debugOperator");
        // A non-numeric value throws NumberFormatException here, ending setBasicInfo after
        // basicInfo has already been replaced and the earlier fields updated.
        if (debugOperator != null)
            DEBUG_PSEUDO_OPERATOR_INDEX = Integer.valueOf(debugOperator);
        String payCnHost = basicInfo.remove(KEY_PAY_CN_HOST);
        if (!TextUtils.isEmpty(payCnHost)) {
            if (!payCnHost.endsWith("/"))
                payCnHost = new StringBuilder(payCnHost).append("/").toString();
            PAY_CN_HOST = payCnHost;
        }
        String goodsUrl = basicInfo.remove(KEY_GOODS_API);
        if (goodsUrl != null)
            GOODS_API = goodsUrl;
        String channelsUrl = basicInfo.remove(KEY_CHANNELS_API);
        if (!TextUtils.isEmpty(channelsUrl))
            CHANNELS_API = channelsUrl;
        BDebug.d("payCnHost",payCnHost);
    }

    // 调试支付sms通道
    public static Integer DEBUG_PSEUDO_OPERATOR_INDEX = null;

    // 开关打印log开关
    public static boolean DEBUG_IS_PRINT_LOG = false;

    /**
     * Null until the first setBackupHosts; after that it always holds at least the current host.
     */
    private static String[] backupHosts;

    // current host first, followed by the distinct backup hosts from the order params
    private static void setBackupHosts() {
        try {
            // If orderParams has no backupHosts entry, remove returns null and toString throws;
            // invalid JSON also throws. Either way the catch keeps only the current host.
            JSONArray backupHostsArray = new JSONArray(orderParams.remove(BACKUP_HOSTS).toString());
            HashSet<String> set = new HashSet<String>();
            ArrayList<String> list = new ArrayList<String>();
            // The current host goes first and into the set, so a backup equal to it is dropped.
            // Example: current "a/" with backups ["b/","a/","b/"] gives ["a/","b/"]; matching is
            // exact, so "a" and "a/" would both stay.
            String originalHost = getPayApiCnHostFromCurrentParams();
            list.add(originalHost);
            set.add(originalHost);
            for (int i = 0; i < backupHostsArray.length(); i++) {
                String host = backupHostsArray.getString(i);
                if (!set.add(host))
                    continue;
                list.add(host);
            }
            backupHosts = new String[list.size()];
            list.toArray(backupHosts);
        } catch (Exception e) {
            backupHosts = new String[] { getPayApiCnHostFromCurrentParams() };
        }
    }

    public static String[] getBackupHosts() {
        // Empty array before any order has been set; after that the stored array itself is
        // returned.
        return backupHosts == null ? new String[0] : backupHosts;
    }

    public static final String BACKUP_HOSTS = "backupHosts";

    public static String getNetAlert(Context context, String key) {
        String mNetAlert = getPayConfiInfo(context, key);
        if (TextUtils.isEmpty(mNetAlert)) {
            mNetAlert = context.getString(NO_NETWORK);
        }
        return mNetAlert;
    }

    public static String getPayOldHost(Context context, String key) {
        String mPayOldHost = getPayConfiInfo(context, key);
        if (TextUtils.isEmpty(mPayOldHost))
            mPayOldHost = OLD_PAYMENT_HOST;
        return mPayOldHost;
    }

    public static String getOrientation(Context context, String key) {
        String mOrientation = getPayConfiInfo(context, key);
        if (TextUtils.isEmpty(mOrientation)) {
            mOrientation = ORIENTATION_VALUE;
        }
        return mOrientation;
    }

    public static String getSendResult(Context context, String key) {
        String mSendresult = getPayConfiInfo(context, key);
        if (TextUtils.isEmpty(mSendresult)) {
            mSendresult = context.getString(SEND_RESULT);
        }
        return mSendresult;
    }

    public static String getTimeStamp(Context context, String key) {
        String mTimeStamp = getPayConfiInfo(context, key);
        if (TextUtils.isEmpty(mTimeStamp)) {
            mTimeStamp = TIMESTAMP;
        }
        // Trimmed, so a stored " yes " comes back as "yes"; the default needs no trimming.
        return mTimeStamp.trim();
    }

    public static String getPayApiCnHost(Context context, String key, HashMap<String, String> orderParams) {
        if (PAY_CN_HOST != null)
            return PAY_CN_HOST;
        String mNewPaymentHost = NEW_PAYMENT_HOST;
        if (orderParams != null && orderParams.containsKey(BConstant.KEY_PAY_CN_HOST)) {
            mNewPaymentHost = orderParams.get(BConstant.KEY_PAY_CN_HOST);
            if (!TextUtils.isEmpty(mNewPaymentHost)) {
                if (!mNewPaymentHost.endsWith("/")) {
                    mNewPaymentHost += "/";
                }
                return mNewPaymentHost;
            }
        }
        return NEW_PAYMENT_HOST;
    }

    /**
     * Same normalisation as getPayApiCnHost, but it reads the static orderParams and skips
     * PAY_CN_HOST. A null map or missing key raises NullPointerException, which is caught and
     * gives NEW_PAYMENT_HOST.
     */
    public static String getPayApiCnHostFromCurrentParams() {
        String host = NEW_PAYMENT_HOST;
        try {
            host = BConstant.orderParams.get(BConstant.KEY_PAY_CN_HOST).toString();
            if (!TextUtils.isEmpty(host)) {
                if (!host.endsWith("/"))
                    host += "/";
            } else
                host = NEW_PAYMENT_HOST;
        } catch (Exception e) {
            host = NEW_PAYMENT_HOST;
        }
        return host;
    }

    public static String getFlayPayUrl(Context context, String key) {
        String mFirstUrl = getPayConfiInfo(context, key);
        if (TextUtils.isEmpty(mFirstUrl)) {
            mFirstUrl = FIRST_SEND_URL;
        }
        return mFirstUrl;
    }

    public static String getLoadingFail(Context context, String key) {
        String mLoadingFail = getPayConfiInfo(context, key);
        if (TextUtils.isEmpty(mLoadingFail)) {
            mLoadingFail = context.getString(LOADING_FAIL);
        }
        return mLoadingFail;
    }

    public static String getH5cache(Context context, String key) {
        String mH5cache = getPayConfiInfo(context, key);
        if (TextUtils.isEmpty(mH5cache)) {
            mH5cache = H5CACHE;
        }
        return mH5cache;
    }

    public static String getLessParam(Context context, String key) {
        String mLessParam = getPayConfiInfo(context, key);
        if (TextUtils.isEmpty(mLessParam)) {
            mLessParam = context.getString(LESSPARAM);
        }
        return mLessParam;
    }

    public static String getPaymentFail(Context context, String key) {
        String mPaymentFail = getPayConfiInfo(context, key);
        if (TextUtils.isEmpty(mPaymentFail)) {
            mPaymentFail = context.getString(PAYMENTFAIL);
        }
        return mPaymentFail;
    }

    public static String getPaymentSeccuss(Context context, String key) {
        String mPaymentSuess = getPayConfiInfo(context, key);
        if (TextUtils.isEmpty(mPaymentSuess)) {
            mPaymentSuess = context.getString(PAYMENTSECCUSS);
        }
        return mPaymentSuess;
    }

    public static String getParamFormatError(Context context, String key) {
        String mParamFormatError = getPayConfiInfo(context, key);
        if (TextUtils.isEmpty(mParamFormatError)) {
            mParamFormatError = context.getString(PARAMFORMATERROR);;
        }
        return mParamFormatError;
    }

    public static String getPaymentchannelError(Context context, String key) {
        String mPaymentchannelError = getPayConfiInfo(context, key);
        if (TextUtils.isEmpty(mPaymentchannelError)) {
            mPaymentchannelError = context.getString(PAYMENTCHANNELERROR);
        }
        return mPaymentchannelError;
    }

    public static String getWeixinAlert(Context context, String key) {
        String mWeixinAlert = getPayConfiInfo(context, key);;
        if (TextUtils.isEmpty(mWeixinAlert)) {
            mWeixinAlert = context.getString(WEIXIN_ALERT);
        }
        return mWeixinAlert;
    }

    public static String getYeMianAlert(Context context, String key) {
        String mLoadingYeMian = getPayConfiInfo(context, key);
        if (TextUtils.isEmpty(mLoadingYeMian)) {
            mLoadingYeMian = context.getString(LOADING_YEMIAN);
        }
        return mLoadingYeMian;
    }

    public static String getLoadingAlert(Context context, String key) {
        String mLoadingAlert = getPayConfiInfo(context, key);
        if (TextUtils.isEmpty(mLoadingAlert)) {
            mLoadingAlert = context.getString(LOADING_ALERT);;
        }
        return mLoadingAlert;
    }

    /**
     * Lookup shared by every get... helper here; each of them treats a null or empty result as
     * missing and substitutes its own default.
     */
    public static String getPayConfiInfo(Context context, String key) {
        String mValue = (String) BUtility.getVlaue(context, key, String.class);
        return mValue;
    }

    /**
     * Does nothing for a null or empty string. Each top-level JSON entry is stored as a string
     * under its own key, with getString converting non-string values.
     */
    public static void initPayConfig(Context context, String payConfigString) {
        if (!TextUtils.isEmpty(payConfigString)) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(BConstant.PAY_CONFIG_WEB,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            try {
                if (!TextUtils.isEmpty(payConfigString)) {
                    JSONObject object = new JSONObject(payConfigString);
                    Iterator<?> keyIt = object.keys();
                    while (keyIt.hasNext()) {
                        String key = (String) keyIt.next();
                        String value = object.getString(key);
                        BDebug.d("BConstant", key + "    " + value);
                        editor.putString(key, value);
                    };
                }
            } catch (Exception e) {
                // Entries put before a parse error are still committed below, because commit runs
                // after the catch.
                e.printStackTrace();
            }
            // commit writes synchronously, before this method returns.
            editor.commit();
        }
    }

    /**
     * True only when the stored payMoney string contains the order's amount and type as a
     * "_amt|ptype_" token; false when nothing is stored.
     */
    public static boolean isShowSms(Context context) {
        boolean showSmsFlag = false;
        try {
            String mPayMoneyByType = (String) BUtility.getVlaue(context, PAY_MONEY, String.class);
            BDebug.d(BConstant.PAY_MONEY, mPayMoneyByType);
            if (TextUtils.isEmpty(mPayMoneyByType)) {
                return showSmsFlag;
            } else {
                // The amount is formatted to one decimal in Locale.US, so the separator is always
                // a dot: amt "6" with ptype "2" gives "_6.0|2_". A missing or non-numeric amt, or
                // a null orderParams, throws and reaches the catch, which returns false.
                String mParamsPayMoney = "_" + String.format(Locale.US, "%.1f", Float.parseFloat(orderParams.get(PAY_AMT))) + "|"
                        + orderParams.get(PAY_PTYPE) + "_";
                BDebug.d(BConstant.PAY_MONEY, mPayMoneyByType);
                if (mPayMoneyByType.contains(mParamsPayMoney)) {
                    showSmsFlag = true;
                }
                return showSmsFlag;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return showSmsFlag;
        }
    }

    public static String getGoodsApiUrl(String sid, String appId, String pmodes) {
        String mGoodsApiUrl = getPayApiCnHost(null, KEY_PAY_CN_HOST, null) + GOODS_URI;
        if (!TextUtils.isEmpty(GOODS_API)) {
            mGoodsApiUrl = GOODS_API;
        }
        return mGoodsApiUrl;
    }

    public static String getChannelsApiUrl() {
        String mChannelsApiUrl = getPayApiCnHost(null, KEY_PAY_CN_HOST, null) + CHANNELS_URI;
        if (!TextUtils.isEmpty(CHANNELS_API)) {
            mChannelsApiUrl = CHANNELS_API;
        }
        return mChannelsApiUrl;
    }

    /**
     * Forwards the status map to the single static listener and does nothing while none is
     * registered.
     */
    public static void notifyoodsAvailableStatuChanged(SparseArray<Boolean> goodsAvailableStatus) {
        if (mOnGoodsAvailableStatuChangedListener != null)
            mOnGoodsAvailableStatuChangedListener.onGoodsAvailableStatuChanged(goodsAvailableStatus);
    }

}
