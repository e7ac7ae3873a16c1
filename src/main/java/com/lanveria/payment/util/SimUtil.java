/*
 * Reads SIM details through TelephonyManager and returns fallback values instead of throwing.
 */
package com.lanveria.payment.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * SIM 卡信息
 */
public class SimUtil {

    /** IMSI；没有卡或没有权限时为 "" */
    public static String getImsi(Context context) {
        // Any exception from the lookup also yields "".
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }

    /** 运营商的 MCC+MNC，如 46692；没有可用的 SIM 卡时为 -1，读不出时为 0 */
    public static int getMccMncNumber(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null || tm.getSimState() != TelephonyManager.SIM_STATE_READY)
            return -1;
        try {
            // getSimOperator gives the MCC and MNC digits as one string, e.g. "46692" becomes
            // 46692. An empty or non-numeric string fails to parse and gives 0.
            return Integer.parseInt(tm.getSimOperator());
        } catch (Exception e) {
            return 0;
        }
    }
}
