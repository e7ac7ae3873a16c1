/*
 * Process-wide singleton that holds one pay flow's context, flow id, parameters and ordered event
 * list. init and the event methods are synchronized, while the getters for flow, context and
 * params are not.
 */
package com.lanveria.payment.pdata;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 一次支付过程的统计：支付开始时 init + clearEvent，过程中记事件，结束时由 PayDataUtility 上报
 */
public class StatisticsManager {

    private static StatisticsManager INSTANCE;

    private Context mContext;
    private String mFlow;
    private HashMap<?, ?> mParams;
    private final List<JSONObject> mEvents = new ArrayList<JSONObject>();

    public static synchronized StatisticsManager getInstance() {
        if (INSTANCE == null)
            INSTANCE = new StatisticsManager();
        return INSTANCE;
    }

    public synchronized void init(Context context, String flow, HashMap<?, ?> params) {
        // Only the application context is kept, so a finished Activity is not held; a null context
        // stays null.
        mContext = context == null ? null : context.getApplicationContext();
        mFlow = flow;
        mParams = params;
    }

    public synchronized void clearEvent() {
        mEvents.clear();
    }

    public synchronized void addEvent(String event, String code, String msg) {
        try {
            // Each event stores time in whole seconds, for example 12345678 ms becomes 12345; any
            // JSON exception is swallowed and that event is dropped.
            mEvents.add(new JSONObject().put("event", event).put("code", code).put("msg", msg)
                    .put("time", System.currentTimeMillis() / 1000));
        } catch (Exception e) {
        }
    }

    /** 记下的事件（按先后） */
    public synchronized JSONArray getEvents() {
        // A new JSONArray is built from the list on each call, so events added later do not appear
        // in an array already returned.
        return new JSONArray(mEvents);
    }

    public String getFlow() {
        return mFlow;
    }

    public Context getContext() {
        return mContext;
    }

    public HashMap<?, ?> getParams() {
        return mParams;
    }
}
