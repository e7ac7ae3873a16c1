/*
 * Builds a shop view that lists goods filtered by coin type, hosts a payment-type list run by
 * Thirdpayment, and starts a payment when a row's buy button is clicked. One static instance is
 * kept per activity, and getInstance rebuilds it when a different activity is passed. updateList
 * stores the goods and fills the adapter through filterGoodList, and setFilter refilters that
 * stored list for some pay models. The buyEnable flag blocks repeat clicks until a pay callback or
 * a view swap clears it. Pay results are forwarded to a static callback, while activity results
 * and teardown go to CheckoutPay.
 */
package com.lanveria.payment.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanveria.payment.R;
import com.lanveria.payment.goods.Goods;
import com.lanveria.payment.model.PayModelEnum;
import com.lanveria.payment.pay.common.LanveriaPayResultCodes;
import com.lanveria.payment.pay.interfaces.ByPayCallback;
import com.lanveria.payment.paymode.checkout.CheckoutPay;
import com.lanveria.payment.util.BConstant;
import com.lanveria.payment.util.BDebug;
import com.lanveria.payment.util.LanveriaPayUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class LanveriaPayDView implements View.OnClickListener, ShoppingViewInterface, ByPayCallback {
    static final String tag = LanveriaPayDView.class.getSimpleName();
    private Activity mContext;
    private View shoppingLayout; // 商城整个父控件
    private RelativeLayout goods_cont; // 商品布局的父控件
    private ListView mListView; // 显示商品列表
    private ListView typeListView; // 显示支付方式列表
    private List<Goods> mGoodsList; // 商品信息列表

    /**
     * Static, so it is shared by every instance. Each constructor call overwrites it, and
     * onDestroy clears it only when the destroyed view is the current instance.
     */
    public static ByPayCallback mLanveriaPayResultCallback;

    /**
     * Set false by a click and set back to true by changeGoodsView, restoreGoodsView or any of the
     * three pay callbacks. While it is false, a click only shows a toast.
     */
    private boolean buyEnable = true; // 购买的条件控制

    private static LanveriaPayDView INSTANCE = null;

    private goodsItemArrayListAdapter mAdapter; // 商品列表适配器

    private Thirdpayment thirdPayment; // 联运支付方式控制器

    private CheckoutPay mCheckout; // checkout模式支付

    /**
     * initLayoutView must run before initTypeLayoutView, because the latter looks up its views
     * inside shoppingLayout, which the former inflates.
     */
    private LanveriaPayDView(Activity con, ByPayCallback mCallback) {
        mContext = con;
        mLanveriaPayResultCallback = mCallback;
        buyEnable = true;
        initLayoutView(); // 初始化商城基本控件
        initTypeLayoutView(); // 初始化支付方式显示位置的view
        mCheckout = CheckoutPay.getInstance(mContext, this);
    }

    @Override
    public void changeGoodsView(View view) {
        buyEnable = true;
        // A null view leaves the container empty, but the goods list is still hidden.
        goods_cont.removeAllViews();
        if (view != null) {
            goods_cont.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mListView.setVisibility(View.GONE);
        goods_cont.setVisibility(View.VISIBLE);
    }

    @Override
    public void restoreGoodsView() {
        buyEnable = true;
        // buyEnable is already reset above, so even a finishing activity re-enables buying.
        // Exceptions while toggling the views are swallowed.
        if (mContext.isFinishing()) {
            return;
        }
        try {
            mListView.setVisibility(View.VISIBLE);
            goods_cont.setVisibility(View.GONE);
            goods_cont.removeAllViews();
        } catch (Exception e) {
        }
    }

    /**
     * A null activity returns the existing instance unchanged. With the same activity, the
     * callback argument is ignored and the earlier callback stays in place. Only a different
     * non-null activity builds a new instance, which replaces the static callback.
     */
    public static LanveriaPayDView getInstance(Activity activity, ByPayCallback callback) {
        if (INSTANCE == null) {
            INSTANCE = new LanveriaPayDView(activity, callback);
        }
        if (activity != null && activity != INSTANCE.mContext) {
            INSTANCE = new LanveriaPayDView(activity, callback);
        }
        return INSTANCE;
    }

    /**
     * 初始化ListView, 用户显示商品
     */
    private void initLayoutView() {
        LayoutInflater listContainer = LayoutInflater.from(mContext);
        shoppingLayout = listContainer.inflate(R.layout.shoppingd_layout, null);
        mListView = (ListView) shoppingLayout.findViewById(R.id.good_list);
        // The adapter starts empty with coin type 0, and updateList fills it later.
        mAdapter = new goodsItemArrayListAdapter(mContext, R.layout.goods_list_item_layout_new,
                new ArrayList<Goods>(), 0);
        mListView.setAdapter(mAdapter);
    }

    /**
     * 初始化商品布局的父控件,和联运支付方式的布局父控件
     */
    private void initTypeLayoutView() {
        goods_cont = (RelativeLayout) shoppingLayout.findViewById(R.id.goods_cont);
        typeListView = (ListView) shoppingLayout.findViewById(R.id.type_list);
        typeListView.setCacheColorHint(Color.TRANSPARENT);
        typeListView.setFocusable(false);
        typeListView.setItemsCanFocus(false);
        thirdPayment = new Thirdpayment(mContext, this, typeListView); // 实例化联运支付列表的管理类
    }

    /**
     * 按币种类型刷新商品列表
     */
    protected synchronized void updateList(List<Goods> goodsList, int type) {
        // Switching back to the list goes through restoreGoodsView, which also re-enables buying.
        if (mListView.getVisibility() != View.VISIBLE) {
            restoreGoodsView();
        }
        // Empty input clears the adapter and the stored goods list, so a later setFilter shows
        // nothing.
        if (goodsList == null || goodsList.size() == 0) {
            mGoodsList = goodsList;
            if (mAdapter != null) {
                mAdapter.clear();
                mAdapter.notifyDataSetChanged();
            }
            return;
        }
        mGoodsList = goodsList;
        // The full list is kept in mGoodsList so setFilter can refilter it later, and only the
        // filtered copy goes into the adapter.
        List<Goods> mNewGoodsLists = filterGoodList(goodsList, type);
        if (mAdapter != null) {
            mAdapter.setCoinType(type);
            mAdapter.clear();
            for (Goods acc : mNewGoodsLists) {
                mAdapter.add(acc);
            }
            mAdapter.notifyDataSetChanged();
            return;
        }
        mAdapter = new goodsItemArrayListAdapter(mContext, R.layout.goods_list_item_layout_new, mNewGoodsLists, type);
        mAdapter.setNotifyOnChange(false);
    }

    @Override
    public void setFilter(int type) {

        // For the listed models, both the payment list and the goods rows are refiltered from the
        // stored list. Any other model only filters the payment list and leaves the rows as they
        // are.
        PayModelEnum model = thirdPayment.getCurPayModelEnum();
        switch (model) {
        case CHECKOUT:
        case TAIWAN_SMS:
        case EASY_2_PAY_MALAYSIA:
        case EASY_2_PAY_THAILAND:
        case TWMOBILE:
        	thirdPayment.setFilter(type);
            if (mAdapter != null) {
                mAdapter.setCoinType(type);
                List<Goods> mNewGoodsLists = filterGoodList(mGoodsList, type);
                mAdapter.clear();
                for (Goods acc : mNewGoodsLists) {
                    mAdapter.add(acc);
                }
                mAdapter.notifyDataSetChanged();
            }
        	break;
        default:
            thirdPayment.setFilter(type);
        	break;
        }
        return;
    }

    /**
     * Keeps a good when its ptype equals goodType and is 0 or 1, and always keeps goods with any
     * other ptype. For example, ptypes [0, 1, 2] with goodType 1 give [1, 2], and with goodType 5
     * give [2]. A null list gives an empty list. A missing ptype makes Integer.valueOf throw
     * NumberFormatException.
     */
    public static List<Goods> filterGoodList(List<Goods> mGoodsLists, int goodType) {
        // 按商品类型过滤商品列表
        List<Goods> mNewGoodsLists = new ArrayList<Goods>();
        if (mGoodsLists == null) {
            return mNewGoodsLists;
        }
        for (int i = 0; i < mGoodsLists.size(); i++) {
            Goods mGoodContents = mGoodsLists.get(i);
            int productType = Integer.valueOf((String) (mGoodContents.getParameterMap()
                    .get("ptype")));
            if ((productType == 1 && goodType == 1) || (productType == 0 && goodType == 0)
                    || (productType != 0 && productType != 1)) {
                mNewGoodsLists.add(mGoodContents);
            }
        }
        return mNewGoodsLists;
    }

    public void forbiddenCoin(boolean isNeedForbidden) {
        // Type 1 is marked available unless it is forbidden, and type 0 is always marked
        // available. The map is then handed to BConstant.
        SparseArray<Boolean> mSparseArray = new SparseArray<Boolean>();
        mSparseArray.put(1, !isNeedForbidden);
        mSparseArray.put(0, true);
        BConstant.notifyoodsAvailableStatuChanged(mSparseArray);
    }

    @Override
    public View getView() {
        return this.shoppingLayout;
    }

    @Override
    public void onClick(View v) { // 购买按钮的点击事件
        if (v.getId() == R.id.button_buy) {
            if (buyEnable) { // 防止 双击发送两张订单
                buyEnable = false;
                Goods mGoodContents = (Goods) v.getTag(R.id.button_buy);
                // The good's parameters are copied into a new map, so payDirectly gets its own
                // HashMap instead of the good's map.
                HashMap<String, String> parameterMap = new HashMap<String, String>();
                parameterMap.putAll(mGoodContents.getParameterMap());
                // A good without a pmode entry throws NullPointerException here, after buyEnable
                // has already been set to false.
                String pmode = mGoodContents.getParameterMap().get("pmode").toString();
                PayModelEnum payModel = PayModelEnum.getModelByPmode(pmode);
                LanveriaPayUtil.payDirectly(mContext, parameterMap, payModel, this);
            } else {
                Toast.makeText(mContext, "Please wait a monment .", Toast.LENGTH_SHORT).show();
            }
        }
    }

    // 配置支付请用到的activity等结果
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        BDebug.i(tag, "LanveriaPayDView.onActivityResult(" + String.format("%s", Arrays.toString(new Object[] {
                requestCode, resultCode, data })) + ")");
        // Every activity result goes to CheckoutPay, whatever the request code.
        mCheckout.onActivityResult(requestCode, resultCode, data);
    }

    // 释放资源
    @Override
    public void onDestroy() {
        mCheckout.onDestroy();
        // The check keeps a stale instance's teardown from dropping the newer instance or its
        // callback. CheckoutPay is still torn down in either case.
        if (INSTANCE == this) {
            INSTANCE = null;
            mLanveriaPayResultCallback = null;
        }
    }

    // 支付成功回调
    @Override
    public void onPaySuccess(LanveriaPayResultCodes resultCode, String msg) {
        // Buying is re-enabled before the result is forwarded, so the outer callback can start a
        // new purchase.
        buyEnable = true;
        if (mLanveriaPayResultCallback != null) {
            mLanveriaPayResultCallback.onPaySuccess(resultCode, msg);
        }
    }

    // 支付失败回调
    @Override
    public void onPayFailure(LanveriaPayResultCodes resultCode, String msg) {
        buyEnable = true;
        if (mLanveriaPayResultCallback != null) {
            mLanveriaPayResultCallback.onPayFailure(resultCode, msg);
        }
    }

    // 订单创建完成回调
    @Override
    public void onOrderCreated(String orderId, String pmode, HashMap<?, ?> paramsMap) {
        buyEnable = true;
        if (mLanveriaPayResultCallback != null) {
            mLanveriaPayResultCallback.onOrderCreated(orderId, pmode, paramsMap);
        }
    }

    /**
     * Fills each goods row. The coin type picks which counter is shown and which rows stay
     * visible, and the pmode picks the currency strings.
     */
    private class goodsItemArrayListAdapter extends ArrayAdapter<Goods> {

        private LayoutInflater listContainer;
        private String coinsNumStr;
        private String coinsPerPriveStr;
        private String priceStr;
        private Resources mResources;
        private int coinsType;
        /**
         * These hold the state of the latest getView call only, and each bound row overwrites
         * them.
         */
        private Goods mGoodContents;
        private HashMap<String, String> mGoodParameterMap;
        private int productType;

        public goodsItemArrayListAdapter(Context context, int textViewResourceId, List<Goods> objects, int type) {
            super(context, textViewResourceId, objects);
            listContainer = LayoutInflater.from(context); // 创建视图容器
            mResources = context.getResources();
            coinsType = type;
        }

        @SuppressWarnings("unused")
        private void setCoinType(int newType) {
            coinsType = newType;
        }

        @SuppressWarnings("unused")
        private int getCoinType() {
            return coinsType;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            mGoodContents = getItem(position);
            mGoodParameterMap = mGoodContents.getParameterMap();
            ShowTextView wordItemView;
            // The holder found at inflate time rides on the row's tag, so a reused row skips its
            // findViewById calls.
            if (convertView == null) {
                wordItemView = new ShowTextView();
                convertView = listContainer.inflate(R.layout.goods_list_item_layout_new, null); // 获得商品列表项的layout
                wordItemView.coinsImv = (ImageView) convertView.findViewById(R.id.image_coin);
                wordItemView.eventImv = (ImageView) convertView.findViewById(R.id.image_event);
                wordItemView.coinsNumTv = (TextView) convertView.findViewById(R.id.coin_num);
                wordItemView.coinsPriveTv = (TextView) convertView.findViewById(R.id.coin_pirce);
                wordItemView.buttonBuy = (Button) convertView.findViewById(R.id.button_buy);
                convertView.setTag(wordItemView);
            } else {
                wordItemView = (ShowTextView) convertView.getTag();
            }
            productType = Integer.valueOf(mGoodParameterMap.get("ptype"));
            DecimalFormat df = new DecimalFormat("#,##0");
            // In coin type 1, a row shows Lanveria coins without a per-price line and stays
            // visible only for ptype 1. In any other type, it shows game coins with a per-price
            // line and is hidden for ptype 1. Hidden rows still take an adapter position.
            if (coinsType == 1) {
                wordItemView.coinsImv.setImageResource(R.drawable.lanveria_coin);
                coinsNumStr = mResources.getString(R.string.coin_lanveria_number_str);
                coinsNumStr = String.format(coinsNumStr, df.format(mGoodContents.getBLanveriaCoins()));
                wordItemView.coinsPriveTv.setVisibility(View.GONE);
                if (productType == 1) {
                    convertView.setVisibility(View.VISIBLE);
                } else {
                    convertView.setVisibility(View.GONE);
                }
            } else {
                wordItemView.coinsImv.setImageResource(R.drawable.small_coin);
                coinsNumStr = mResources.getString(R.string.coin_game_number_str);
                coinsNumStr = String.format(coinsNumStr, df.format(mGoodContents.getBGameCoins()));
                wordItemView.coinsPriveTv.setVisibility(View.VISIBLE);
                // Picks the per-coin string by pmode: Malaysia uses rm, the two Taiwan modes use
                // nt, JMT and Thailand use thb, and every other mode uses usd.
                if (PayModelEnum.EASY_2_PAY_MALAYSIA.pmode.equalsIgnoreCase(mGoodContents.getParameterMap()
                        .get("pmode").toString())) {
                    coinsPerPriveStr = mResources.getString(R.string.coin_number_price_rm_str);
                } else if (PayModelEnum.TAIWAN_SMS.pmode.equalsIgnoreCase(mGoodContents.getParameterMap()
                        .get("pmode").toString())
                        || PayModelEnum.TWMOBILE.pmode.equalsIgnoreCase(mGoodContents.getParameterMap()
                                .get("pmode").toString())) {
                    coinsPerPriveStr = mResources.getString(R.string.coin_number_price_nt_str);
                } else {
                    if (PayModelEnum.JMT.pmode.equalsIgnoreCase(mGoodContents.getParameterMap()
                            .get("pmode").toString())
                            || PayModelEnum.EASY_2_PAY_THAILAND.pmode.equalsIgnoreCase(mGoodContents.getParameterMap()
                                    .get("pmode").toString())) {
                        coinsPerPriveStr = mResources.getString(R.string.coin_number_price_thb_str);
                    } else {
                        coinsPerPriveStr = mResources.getString(R.string.coin_number_price_usd_str);
                    }
                }
                // Coins per price unit, rounded down. For example, 1000 game coins at price 30
                // gives 33.
                coinsPerPriveStr = String.format(coinsPerPriveStr,
                        (int) Math.floor(mGoodContents.getBGameCoins() / mGoodContents.getBPrice()));
                wordItemView.coinsPriveTv.setText(coinsPerPriveStr);
                if (productType == 1) {
                    convertView.setVisibility(View.GONE);
                } else {
                    convertView.setVisibility(View.VISIBLE);
                }
            }
            wordItemView.coinsNumTv.setText(coinsNumStr);

            if (PayModelEnum.EASY_2_PAY_MALAYSIA.pmode.equalsIgnoreCase(mGoodContents.getParameterMap()
                    .get("pmode").toString())) {
                priceStr = mResources.getString(R.string.buy_price_rm_str);
            } else if (PayModelEnum.TAIWAN_SMS.pmode.equalsIgnoreCase(mGoodContents.getParameterMap()
                    .get("pmode").toString())
                    || PayModelEnum.TWMOBILE.pmode.equalsIgnoreCase(mGoodContents.getParameterMap()
                            .get("pmode").toString())) {
                priceStr = mResources.getString(R.string.buy_price_nt_str);
            } else {
                // This price-label check covers MOL_MOBILE and PAYSBUY as well as the modes
                // checked for the per-coin string.
                if (PayModelEnum.JMT.pmode.equalsIgnoreCase(mGoodContents.getParameterMap()
                        .get("pmode").toString())
                        || PayModelEnum.MOL_MOBILE.pmode.equalsIgnoreCase(mGoodContents.getParameterMap()
                                .get("pmode").toString())
                        || PayModelEnum.EASY_2_PAY_THAILAND.pmode.equalsIgnoreCase(mGoodContents.getParameterMap()
                                .get("pmode").toString())
                        || PayModelEnum.PAYSBUY.pmode.equalsIgnoreCase(mGoodContents.getParameterMap()
                                .get("pmode").toString())) {
                    priceStr = mResources.getString(R.string.buy_price_thb_str);
                } else {
                    priceStr = mResources.getString(R.string.buy_price_usd_str);
                }
            }
            priceStr = String.format(priceStr, mGoodContents.getBPrice());
            wordItemView.buttonBuy.setText(priceStr);

            // Tagging the button with its good lets onClick read which good was bought. The
            // listener is set on every bind because rows are reused.
            wordItemView.buttonBuy.setTag(R.id.button_buy, mGoodContents);
            wordItemView.buttonBuy.setOnClickListener(LanveriaPayDView.this);

            // Hot sale wins when both flags are "1". With neither flag set, the badge is hidden so
            // a reused row loses its old badge.
            if (mGoodParameterMap.containsKey(Goods.GOOD_HOT_SALE_KEY)
                    && "1".equalsIgnoreCase(mGoodParameterMap.get(Goods.GOOD_HOT_SALE_KEY))) {
                wordItemView.eventImv.setVisibility(View.VISIBLE);
                wordItemView.eventImv.setImageResource(R.drawable.icon_host_sale);
            } else if (mGoodParameterMap.containsKey(Goods.GOOD_FIRST_PAY_KEY)
                    && "1".equalsIgnoreCase(mGoodParameterMap.get(Goods.GOOD_FIRST_PAY_KEY))) {
                wordItemView.eventImv.setVisibility(View.VISIBLE);
                wordItemView.eventImv.setImageResource(R.drawable.icon_first_pay);
            } else {
                wordItemView.eventImv.setVisibility(View.GONE);
            }

            return convertView;
        }

    }// End Class:goodsItemArrayListAdapter

    /**
     * The row's child views, looked up once when the row is inflated.
     */
    public final static class ShowTextView {
        ImageView coinsImv;
        TextView coinsNumTv;
        TextView coinsPriveTv;
        Button buttonBuy;
        LinearLayout itemLayout;
        ImageView eventImv;
    }
}
