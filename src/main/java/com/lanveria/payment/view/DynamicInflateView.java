/*
 * Base for a payment mode's own panel. The constructor stores the activity and the caller's pay
 * callback and inflates the layout. The three pay result methods forward to that callback when it
 * is not null, so the caller sees results from the panel as if they came directly. Subclasses
 * supply UI setup, listeners, currency switching and goods-list handling.
 */
package com.lanveria.payment.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.lanveria.payment.goods.Goods;
import com.lanveria.payment.pay.common.LanveriaPayResultCodes;
import com.lanveria.payment.pay.interfaces.ByPayCallback;
import com.lanveria.payment.util.Callback;

import java.util.HashMap;
import java.util.List;

/**
 * 某支付方式自己的界面：由布局 resId 填出，放进商城的商品区。商品列表经 onCallback 送来，
 * 支付结果转给构造时给的回调。子类在自己的构造方法里调用 initUI/setListener。
 */
public abstract class DynamicInflateView implements Callback<List<Goods>>, ByPayCallback {

    protected Activity mActivity;

    protected View content;

    protected ByPayCallback mPayCallback;

    public DynamicInflateView(Activity context, int resId, ByPayCallback callback) {
        mActivity = context;
        mPayCallback = callback;
        // Inflated with a null root, so the view has no parent and can be added to the shop's
        // goods area later. The layout root's own layout params are ignored until then.
        content = LayoutInflater.from(context).inflate(resId, null, false);
    }

    public View getContentView() {
        return content;
    }

    public abstract void initUI();

    public abstract void init();

    public abstract void setListener();

    /** 换币种（0 游戏币，1 平台币） */
    public abstract void changeType(int index);

    @Override
    public void onPaySuccess(LanveriaPayResultCodes code, String msg) {
        // With no callback, the result is dropped silently.
        if (mPayCallback != null)
            mPayCallback.onPaySuccess(code, msg);
    }

    @Override
    public void onPayFailure(LanveriaPayResultCodes code, String msg) {
        if (mPayCallback != null)
            mPayCallback.onPayFailure(code, msg);
    }

    @Override
    public void onOrderCreated(String orderId, String pmode, HashMap<?, ?> paramsMap) {
        if (mPayCallback != null)
            mPayCallback.onOrderCreated(orderId, pmode, paramsMap);
    }
}
