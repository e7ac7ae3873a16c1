/*
 * Pairs the raw parameter map with coin counts and price stored as separate typed fields. The
 * setters do not derive one from the other, so whoever builds a Goods must fill both sides.
 */
package com.lanveria.payment.goods;

import java.util.HashMap;

/**
 * 一件商品：服务器回来的字段（键已按 GoodsUtil.keyTransfer 换成下单用的名字）加上解析好的数目与价格
 */
public class Goods {

    /** "1" 只给首充用户，"-1" 只给非首充用户 */
    public static final String GOOD_FIRST_PAY_KEY = "firstpay";

    /** "1" 为热卖 */
    public static final String GOOD_HOT_SALE_KEY = "hotsale";

    /**
     * Starts as an empty map; setParameterMap stores the caller's map itself, and the getter
     * returns it, so outside changes show up here.
     */
    private HashMap<String, String> parameterMap = new HashMap<String, String>();

    private int bLanveriaCoins;

    private int bGameCoins;

    /**
     * Stored as a double, so a price like 0.99 may not be exact.
     */
    private double bPrice;

    public HashMap<String, String> getParameterMap() {
        return parameterMap;
    }

    public void setParameterMap(HashMap<String, String> parameterMap) {
        this.parameterMap = parameterMap;
    }

    public int getBLanveriaCoins() {
        return bLanveriaCoins;
    }

    public void setBLanveriaCoins(int coins) {
        bLanveriaCoins = coins;
    }

    public int getBGameCoins() {
        return bGameCoins;
    }

    public void setBGameCoins(int coins) {
        bGameCoins = coins;
    }

    public double getBPrice() {
        return bPrice;
    }

    public void setBPrice(double price) {
        bPrice = price;
    }
}
