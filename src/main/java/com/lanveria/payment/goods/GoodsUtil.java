/*
 * Fetches the goods list for a payment mode from the goods API. The request uses sid and appid
 * from BConstant's basic info map plus pmode, both to build the URL and as GET parameters. The
 * response is unwrapped twice: first the map from BHttpRequest with its code and result, then a
 * JSON body with its own code and result array. getGoodsList does this on an AsyncTask behind a
 * progress dialog, turns each array entry into a Goods and passes the list to a callback.
 * getGoodsListInBackgroup repeats the fetch on the calling thread and returns only the JSON text.
 */
package com.lanveria.payment.goods;

import android.content.Context;
import android.os.AsyncTask;

import com.lanveria.payment.R;
import com.lanveria.payment.util.BConstant;
import com.lanveria.payment.util.BDebug;
import com.lanveria.payment.util.BHttpRequest;
import com.lanveria.payment.util.BProgressDialogUtil;
import com.lanveria.payment.util.Callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodsUtil {

    private static final String tag = GoodsUtil.class.getSimpleName();

    public static final String KEY_LANVERIA_COIN = "pcoins";
    public static final String KEY_GAME_COIN = "pchips";

    /**
     * Renames server keys in each entry's parameter map: pamount to amt, getname to desc and id to
     * productId. Keys not listed are kept unchanged.
     */
    public static HashMap<String, String> keyTransfer = new HashMap<String, String>();
    static {
        keyTransfer.put("pamount", "amt");
        keyTransfer.put("getname", "desc");
        keyTransfer.put("id", "productId");
    }

    public static void getGoodsList(final Context context, final String pmode,
            final Callback<List<Goods>> callback) {

        // The dialog is shown on the calling thread and closed in the finally block of
        // doInBackground.
        BProgressDialogUtil.showDialog(context,
                context.getString(R.string.msg_loading_goods));

        AsyncTask<String, Integer, List<Goods>> goodsTask = new AsyncTask<String, Integer, List<Goods>>() {

            @Override
            protected List<Goods> doInBackground(String... params) {
                ArrayList<Goods> goodsList = new ArrayList<Goods>();

                try {

                    // With "[]" as the default, a null result or a non-200 HTTP code gives an
                    // empty list.
                    String responseStr = "[]";
                    HashMap<String, String> parameterMap = BConstant
                            .getBasicInfoMap();
                    String sid = parameterMap.get("sid");
                    String appid = parameterMap.get("appid");
                    String url = BConstant.getGoodsApiUrl(sid, appid, pmode);
                    BDebug.d(tag, "goods url: " + url);

                    HashMap<String, String> parameterMap2 = new HashMap<String, String>();
                    parameterMap2.put("sid", sid);
                    parameterMap2.put("appid", appid);
                    parameterMap2.put("pmode", pmode);
                    HashMap<?, ?> result = BHttpRequest.requestNewGet(context,
                            url, parameterMap2);
                    if (result != null) {

                        // Assumes "code" holds an Integer. Any other type throws, the exception is
                        // caught below, and the list is empty.
                        int code = (Integer) result.get("code");

                        if (code == 200) {

                            responseStr = result.get("result").toString();

                            JSONObject responseJson = new JSONObject(
                                    responseStr);
                            // When the inner code is not 200, for example a body with code 500,
                            // responseStr stays the whole object text. new JSONArray then throws,
                            // and the list is empty.
                            if (responseJson.getInt("code") == 200) {

                                responseStr = responseJson.getJSONArray(
                                        "result").toString();
                            }

                        }

                    }
                    BDebug.i("product", "" + responseStr);
                    JSONArray array = new JSONArray(responseStr);
                    boolean firstPayFlag = false;
                    // firstPayFlag is true only when isFirstPay equals "1", ignoring case.
                    if (BConstant.getBasicInfoMap().containsKey("isFirstPay")
                            && "1".equalsIgnoreCase(BConstant.getBasicInfoMap()
                                    .get("isFirstPay"))) {
                        firstPayFlag = true;
                    }
                    int length = array.length();
                    for (int i = 0; i < length; i++) {
                        Goods goods = new Goods();
                        boolean addFlag = true;
                        HashMap<String, String> data = new HashMap<String, String>();

                        JSONObject json = array.getJSONObject(i);

                        Iterator<String> keys = json.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            String value = json.optString(key);
                            // skip first-pay-only goods for returning payers and vice versa
                            if ((firstPayFlag
                                    && key.equalsIgnoreCase(Goods.GOOD_FIRST_PAY_KEY)
                                    && "-1".equalsIgnoreCase(value))
                                    || ((!firstPayFlag)
                                            && key.equalsIgnoreCase(Goods.GOOD_FIRST_PAY_KEY)
                                            && "1".equalsIgnoreCase(value))) {
                                // For example, with firstPayFlag true an entry whose first-pay key
                                // is "-1" is dropped, while "0" is kept in both cases. The break
                                // leaves data partial, but that entry is discarded anyway.
                                addFlag = false;
                                break;
                            }
                            // The rename happens after the filter check, so the filter sees the
                            // server's original key.
                            String transferKey = keyTransfer.get(key);
                            if (transferKey != null) {
                                key = transferKey;
                            }

                            data.put(key, value);
                        }

                        if (addFlag) {
                            goods.setParameterMap(data);
                            // Coins and price are read from the original JSON keys, not the
                            // renamed ones. A missing or non-numeric value becomes 0.
                            goods.setBLanveriaCoins(json.optInt(KEY_LANVERIA_COIN, 0));
                            goods.setBGameCoins(json.optInt(KEY_GAME_COIN, 0));
                            goods.setBPrice(json.optDouble("pamount", 0));
                            goodsList.add(goods);
                        }
                    }

                } catch (Exception e) {
                    // An exception partway through keeps the entries already added, so the
                    // callback gets a partial list.
                    e.printStackTrace();
                } finally {

                    BProgressDialogUtil.closeDialog(context);
                }
                return goodsList;
            }

            @Override
            protected void onPostExecute(List<Goods> result) {

                // Runs on the UI thread and always passes a non-null list.
                callback.onCallback(result);

            }
        };

        // The "" argument is never read by doInBackground.
        goodsTask.execute("");
    }

    /**
     * Blocks the calling thread, so it must not run on the main thread. requestNewGet gets a null
     * context here.
     */
    public static String getGoodsListInBackgroup(String pmode) {
        String responseStr = null;
        try {

            responseStr = "[]";
            HashMap<String, String> parameterMap = BConstant.getBasicInfoMap();
            String sid = parameterMap.get("sid");
            String appid = parameterMap.get("appid");
            String url = BConstant.getGoodsApiUrl(sid, appid, pmode);
            BDebug.d(tag, "goods url: " + url);

            HashMap<String, String> parameterMap2 = new HashMap<String, String>();
            parameterMap2.put("sid", sid);
            parameterMap2.put("appid", appid);
            parameterMap2.put("pmode", pmode);
            HashMap<?, ?> result = BHttpRequest.requestNewGet(null, url,
                    parameterMap2);
            if (result != null) {

                int code = (Integer) result.get("code");

                if (code == 200) {

                    responseStr = result.get("result").toString();

                    JSONObject responseJson = new JSONObject(responseStr);
                    if (responseJson.getInt("code") == 200) {

                        responseStr = responseJson.getJSONArray("result")
                                .toString();
                    }

                }

            }
            BDebug.i("product", "" + responseStr);

        } catch (Exception e) {
            e.printStackTrace();
            // Returns null on any exception and "[]" for a null result or a non-200 HTTP code. It
            // returns the inner result array text when both codes are 200, and otherwise the whole
            // body text.
            responseStr = null;
        }
        return responseStr;
    }

}
