/*
 * Lists the pay modes returned by ByPayApi.getAvailablePayModels in a ListView and, when one is
 * chosen, fills the goods area of the LanveriaPayDView passed in. The constructor loads the modes,
 * binds the adapter and selects the first row at once; later row clicks go through onClickConfirm,
 * which highlights the row and calls onConfirm. onConfirm clears the goods area, then for most
 * modes fetches goods with GoodsUtil and hands them to updateList, for the three MyCard modes
 * builds a dedicated view once and shows it, and for FORTUMO starts an SMS payment directly.
 * curCoinType is shared: fetches read it when their callback runs, and setFilter forwards it to
 * the MyCard card view.
 */
package com.lanveria.payment.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanveria.payment.R;
import com.lanveria.payment.goods.Goods;
import com.lanveria.payment.goods.GoodsUtil;
import com.lanveria.payment.model.PayModelEnum;
import com.lanveria.payment.paymode.mycardatm.MyCardAtm;
import com.lanveria.payment.paymode.mycardmob.MyCardMobile;
import com.lanveria.payment.util.BConstant;
import com.lanveria.payment.util.BUtility;
import com.lanveria.payment.util.LanveriaPayUtil;
import com.lanveria.payment.util.ByPayApi;
import com.lanveria.payment.util.Callback;
import com.lanveria.payment.util.Sha1;

import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

/**
 * Shows the pay modes available to this app in a list. Selecting one swaps the goods area of
 * LanveriaPayDView, either for a goods list or for a mode-specific view.
 */
public class Thirdpayment {

        private Activity mContext;

        private ListView mGridView;
        private ThirdPaymentAdapter mGridAdapter;
        /**
         * Row positions index straight into this list, so the adapter and onClickConfirm rely on
         * the same order.
         */
        private List<PayModelEnum> modelList;

        private LanveriaPayDView mActivityFb;
        /**
         * Set by onConfirm or setCurPayModelEnum; setFilter switches on it.
         */
        private PayModelEnum curPayModelEnum;
        /**
         * Read when goods callbacks run and when MyCard views are created; a new view copies the
         * value current at creation.
         */
        private int curCoinType = 0;
        private DynamicInflateView div_ft;
        /**
         * These views are created on the first selection of their mode and then reused, so their
         * goods are requested once per Thirdpayment instance.
         */
        private MycardPay mp_ft;
        private MyCardAtm mp_atm_ft;
        private WebPay wp_ft;
        private MyCardMobile mp_mob_ft;
        /**
         * con supplies system services, resources and goods requests; context is the view whose
         * goods area changes; listview receives the adapter.
         */
        public Thirdpayment(Activity con, final LanveriaPayDView context,
                        ListView listview) {
                mContext = con;
                mActivityFb = context;
                mGridView = listview;
                // Must run before onClickConfirm(0), which needs modelList and mGridAdapter; with
                // a null or empty list the bounds check skips the selection and curPayModelEnum
                // stays null.
                initResource();
                onClickConfirm(0);

        }

        private void initResource() {
                modelList = ByPayApi.getAvailablePayModels(mContext);
                // The adapter reads modelList in getCount and getView, so the list is loaded
                // first.
                findViews();

        }

        public void findViews() {
                // Calling this again would replace the adapter and reset the highlighted row to 0.
                mGridAdapter = new ThirdPaymentAdapter();
                mGridView.setAdapter(mGridAdapter);
                mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                        View view, int position, long id) {
                                // position is the row index and is used directly as an index into
                                // modelList.
                                onClickConfirm(position);
                        }
                });
        }

        /**
         * 
         * 点击不同种类支付回调
         */
        private void onClickConfirm(final int position) {
                // Out-of-range positions and a null list are ignored, with no highlight or mode
                // change.
                if (modelList != null && position >= 0
                                && position < modelList.size()) {
                        mGridAdapter.setSelectedPosition(position);
                        // This makes the list call getView again, which is where the highlight is
                        // drawn.
                        mGridAdapter.notifyDataSetChanged();
                        
                        PayModelEnum model = modelList.get(position);
                        onConfirm(model);
                }
        }

        /**
         * Public, so a mode can be applied without touching the list; in that case the highlighted
         * row is not updated.
         */
        public void onConfirm(final PayModelEnum model) {
                curPayModelEnum = model;
                // Cleared before the switch so the previous mode's view does not stay up; modes
                // that fill the area do so below or when their goods arrive.
                mActivityFb.changeGoodsView(null);
                switch (model) {
                case JMT:
                        // Every case except FORTUMO and default calls forbiddenCoin(false) first.
                        mActivityFb.forbiddenCoin(false);
                        // The goods come back through the callback; filterGoods runs on them first
                        // and its return value is unused, so updateList receives the same list
                        // object. curCoinType is read when the callback runs, so a setFilter call
                        // made while the request is pending takes effect.
                        GoodsUtil.getGoodsList(mContext, model.pmode,
                                        new Callback<List<Goods>>() {
                                                public void onCallback(
                                                                List<Goods> param) {
                                                        model.filterGoods(
                                                                        mContext,
                                                                        param);
                                                        mActivityFb.updateList(
                                                                        param,
                                                                        curCoinType);
                                                }

                                        });

                        break;

                case MY_CARD:
                        mActivityFb.forbiddenCoin(false);
                        // Only the first selection builds the view and requests its goods, with
                        // the view itself as callback so its onCallback filters and draws them;
                        // later selections reuse it without a new request.
                        if (mp_ft == null) {
                                mp_ft = new MycardPay(
                                                mContext,
                                                R.layout.mycard_popupwindow,
                                                LanveriaPayDView.mLanveriaPayResultCallback,
                                                curCoinType);
                                GoodsUtil.getGoodsList(mContext,
                                                PayModelEnum.MY_CARD.pmode, mp_ft);

                        }
                        // Outside the if, so the cached view is put back after the clear at the
                        // top on every selection.
                        mActivityFb.changeGoodsView(mp_ft.getContentView());

                        break;
                case NGANLUONG:
                        mActivityFb.forbiddenCoin(false);
                        // Same fetch, filter and updateList steps as JMT.
                        GoodsUtil.getGoodsList(mContext, model.pmode,
                                        new Callback<List<Goods>>() {

                                                @Override
                                                public void onCallback(
                                                                List<Goods> param) {
                                                        model.filterGoods(
                                                                        mContext,
                                                                        param);
                                                        mActivityFb.updateList(
                                                                        param,
                                                                        curCoinType);
                                                }

                                        });
                        break;
                case UNIPAY:

                        mActivityFb.forbiddenCoin(false);
                        // Same fetch, filter and updateList steps as JMT.
                        GoodsUtil.getGoodsList(mContext, model.pmode,
                                        new Callback<List<Goods>>() {
                                                public void onCallback(
                                                                List<Goods> param) {
                                                        model.filterGoods(
                                                                        mContext,
                                                                        param);
                                                        mActivityFb.updateList(
                                                                        param,
                                                                        curCoinType);

                                                }

                                        });
                        break;
                case MOL_MOBILE:
                        mActivityFb.forbiddenCoin(false);
                        GoodsUtil.getGoodsList(mContext, model.pmode,
                                        new Callback<List<Goods>>() {
                                                public void onCallback(
                                                                List<Goods> param) {
                                                        model.filterGoods(
                                                                        mContext,
                                                                        param);
                                                        mActivityFb.updateList(
                                                                        param,
                                                                        curCoinType);

                                                }

                                        });
                        break;

                case CHECKOUT:
                        mActivityFb.forbiddenCoin(false);
                        // Same fetch, filter and updateList steps as JMT.
                        GoodsUtil.getGoodsList(mContext, model.pmode,
                                        new Callback<List<Goods>>() {
                                                @Override
                                                public void onCallback(
                                                                List<Goods> param) {
                                                        model.filterGoods(
                                                                        mContext,
                                                                        param);
                                                        mActivityFb.updateList(
                                                                        param,
                                                                        curCoinType);

                                                }

                                        });

                        break;
                case MYCARD_ATM:
                        mActivityFb.forbiddenCoin(false);
                        // Same create-once pattern as MY_CARD; setFilter does not reach this view,
                        // so it keeps the coin type it was created with.
                        if (mp_atm_ft == null) {
                                mp_atm_ft = new MyCardAtm(
                                                mContext,
                                                R.layout.mycard_atm_lay_layout,
                                                LanveriaPayDView.mLanveriaPayResultCallback,
                                                curCoinType);
                                GoodsUtil.getGoodsList(mContext,
                                                PayModelEnum.MYCARD_ATM.pmode,
                                                mp_atm_ft);

                        }
                        mActivityFb.changeGoodsView(mp_atm_ft.getContentView());

                        break;
                case TAIWAN_SMS:

                        mActivityFb.forbiddenCoin(false);
                        GoodsUtil.getGoodsList(mContext, model.pmode,
                                        new Callback<List<Goods>>() {
                                                public void onCallback(
                                                                List<Goods> param) {
                                                        model.filterGoods(
                                                                        mContext,
                                                                        param);
                                                        mActivityFb.updateList(
                                                                        param,
                                                                        curCoinType);

                                                }

                                        });
                        break;
                case MYCARD_MOBILE:
                        mActivityFb.forbiddenCoin(false);
                        // Same create-once pattern as MY_CARD, and likewise not refreshed by
                        // setFilter.
                        if (mp_mob_ft == null) {
                                mp_mob_ft = new MyCardMobile(
                                                mContext,
                                                R.layout.mycard_mob_lay_layout,
                                                LanveriaPayDView.mLanveriaPayResultCallback,
                                                curCoinType);
                                GoodsUtil.getGoodsList(
                                                mContext,
                                                PayModelEnum.MYCARD_MOBILE.pmode,
                                                mp_mob_ft);

                        }
                        mActivityFb.changeGoodsView(mp_mob_ft.getContentView());

                        break;
                case EASY_2_PAY_MALAYSIA:
                        mActivityFb.forbiddenCoin(false);
                        GoodsUtil.getGoodsList(mContext, model.pmode,
                                        new Callback<List<Goods>>() {
                                                @Override
                                                public void onCallback(
                                                                List<Goods> param) {
                                                        model.filterGoods(
                                                                        mContext,
                                                                        param);
                                                        mActivityFb.updateList(
                                                                        param,
                                                                        curCoinType);

                                                }

                                        });
                        break;
                case FORTUMO:
                        // Calls no forbiddenCoin and puts nothing in the goods area; as soon as
                        // goods arrive, an SMS payment starts with the shared result callback of
                        // LanveriaPayDView.
                        GoodsUtil.getGoodsList(mContext, PayModelEnum.FORTUMO.pmode,
                                        new Callback<List<Goods>>() {

                                                @Override
                                                public void onCallback(
                                                                List<Goods> param) {
                                                        
                                                HashMap<String, String> goodParam = new HashMap<String, String>();
                                                // Only the first good is used; with a null or empty
                                                // list a default map is built instead.
                                                if(param!=null&&param.size()>0){
                                                goodParam =  param.get(0).getParameterMap();
                                                }
                                                else{
                                                        //如果本地配置没有获取到商品信息，需要写本地
                            goodParam.put("amt", "1");
                            goodParam.put("ptype", "0");
                            goodParam.put("pmode", PayModelEnum.FORTUMO.pmode);
                            goodParam.put("desc", "\u9480\ue101\u7236\u93b4\u5fd3\u7af5");
                                                }
                                                // When goods exist, the map from getParameterMap is
                                                // passed as returned, with no copy made here.
                                                LanveriaPayUtil.paySms(mContext, goodParam,
                                                                LanveriaPayDView.mLanveriaPayResultCallback, true);

                                                }

                                        });
                        break;
                // These five modes fall through to one shared block with the same fetch, filter
                // and updateList steps.
                case EASY_2_PAY_THAILAND:
                case TWMOBILE:
                case ZINGMOBILE:
                case CODA_INDOSAT:
                case CODA_ESIA:
                        mActivityFb.forbiddenCoin(false);
                        GoodsUtil.getGoodsList(mContext, model.pmode,
                                        new Callback<List<Goods>>() {
                                                @Override
                                                public void onCallback(
                                                                List<Goods> param) {
                                                        model.filterGoods(
                                                                        mContext,
                                                                        param);
                                                        mActivityFb.updateList(
                                                                        param,
                                                                        curCoinType);
                                                }

                                        });
                        break;
                case MIMOPAY_UPOINT:
                        mActivityFb.forbiddenCoin(false);
                        GoodsUtil.getGoodsList(mContext, model.pmode,
                                        new Callback<List<Goods>>() {
                                                @Override
                                                public void onCallback(
                                                                List<Goods> param) {
                                                        model.filterGoods(
                                                                        mContext,
                                                                        param);
                                                        mActivityFb.updateList(
                                                                        param,
                                                                        curCoinType);
                                                }

                                        });
                        break;
                case INFOBIP:

                        mActivityFb.forbiddenCoin(false);
                        GoodsUtil.getGoodsList(mContext, model.pmode,
                                        new Callback<List<Goods>>() {
                                                @Override
                                                public void onCallback(
                                                                List<Goods> param) {
                                                        model.filterGoods(
                                                                        mContext,
                                                                        param);
                                                        mActivityFb.updateList(
                                                                        param,
                                                                        curCoinType);
                                                }

                                        });
                        break;
                // Modes not listed get nothing: the goods area stays cleared and no goods are
                // fetched.
                default:

                        break;
                }
        }

        private void goMarket(String dChannel) {

                String sign_key = "YOUR_SIGN_KEY";
                int app_id = 1;
                long t = System.currentTimeMillis();
                String sitemid = (String) BConstant.getBasicInfoMap().get("sitemid");
                String retrunJon = "7" + "|" + app_id + "|" + sitemid + "|"
                                + sign_key + "|" + t;
                String sig = Sha1.Encrypt(retrunJon);
                String lc;
                String timeZoneID = TimeZone.getDefault().getID();
                if (timeZoneID != null && timeZoneID.contains("Hong_Kong")) {
                        lc = "HK";

                } else {
                        lc = "TW";
                }
                String common = "http://payments.example/m/index.php?app=poker&sid="
                                + "7"
                                + "&appid="
                                + app_id
                                + "&sitemid="
                                + sitemid
                                + "&sig="
                                + sig
                                + "&t="
                                + t
                                + "&lc="
                                + lc
                                + "&def_channel="
                                + dChannel;
                if (wp_ft == null) {
                        wp_ft = new WebPay(mActivityFb, dChannel, common);
                } else {
                        wp_ft.redirect(common);
                }
                mActivityFb.changeGoodsView(wp_ft.getContentView());
                wp_ft.showPage();

        }

        /**
         * Each row is one entry of modelList; selectedPosition starts at 0 to match the
         * constructor's first selection.
         */
        private class ThirdPaymentAdapter extends BaseAdapter {

                private LayoutInflater inflater;
                private int selectedPosition = 0;

                public ThirdPaymentAdapter() {
                        inflater = (LayoutInflater) mContext
                                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                }

                @Override
                public int getCount() {
                        int res = 0;
                        // A null modelList makes size() throw; the exception is caught and the
                        // list shows zero rows.
                        try {
                                res = modelList.size();
                        } catch (Exception e) {

                        }
                        return res;
                }

                @Override
                public Object getItem(int position) {
                        // These return constants; the click listener works from position and does
                        // not call them.
                        return null;
                }

                @Override
                public long getItemId(int position) {
                        return 0;
                }

                public void setSelectedPosition(int position) {
                        this.selectedPosition = position;
                }

                @Override
                public View getView(int position, View convertView,
                                ViewGroup parent) {
                        HisHolder hisHoder;
                        // A new row is inflated with mGridView as parent but not attached, and its
                        // child views are cached in a holder; recycled rows take the holder back
                        // from the tag.
                        if (convertView == null) {
                                hisHoder = new HisHolder();
                                convertView = inflater.inflate(
                                                R.layout.third_payment_item,
                                                mGridView, false);
                                hisHoder.imgView = (ImageView) convertView
                                                .findViewById(R.id.method_icon);
                                hisHoder.nameView = (TextView) convertView
                                                .findViewById(R.id.method_text);
                                hisHoder.clickedIcon = (ImageView) convertView
                                                .findViewById(R.id.bg_clicked);
                                convertView.setTag(hisHoder);
                        } else {
                                hisHoder = (HisHolder) convertView.getTag();
                        }

                        PayModelEnum model = modelList.get(position);

                        // The icon resource name is built as "paymodel_" plus imgUrl, so "abc"
                        // gives "paymodel_abc", and BUtility.getResId resolves it.
                        hisHoder.imgView.setBackgroundResource(BUtility
                                        .getResId(mContext, "paymodel_"
                                                        + model.imgUrl));
                        // Both branches set visibility because a recycled row may still show the
                        // marker from another position.
                        if (selectedPosition == position) {
                                hisHoder.clickedIcon.setVisibility(View.VISIBLE);
                        } else {
                                hisHoder.clickedIcon.setVisibility(View.GONE);
                        }
                        return convertView;
                }
        }

        /**
         * Holds a row's child views so getView skips findViewById on recycled rows.
         */
        private class HisHolder {
                ImageView imgView;
                TextView nameView;
                ImageView clickedIcon;
        }

        public void clickFirst() {
                // A null view still fires the item click listener for position 0, which runs
                // onClickConfirm(0); setSelection then scrolls the list to the first row.
                mGridView.performItemClick(null, 0, 0);
                mGridView.setSelection(0);

        }

        public void setFilter(int type) {
                // The new type is kept for later fetches; of the views built here only the MY_CARD
                // one is refreshed at once, and only while MY_CARD is the current mode.
                curCoinType = type;
                switch (curPayModelEnum) {
                case MY_CARD:

                        if (mp_ft != null) {
                                mp_ft.setFilter(type);
                        }

                        break;

                default:
                        break;
                }
        }

        public PayModelEnum getCurPayModelEnum() {
                return curPayModelEnum;
        }

        /**
         * Changes the recorded mode without updating the list or the goods area; it only affects
         * which view setFilter refreshes.
         */
        public void setCurPayModelEnum(PayModelEnum curPayModelEnum) {
                this.curPayModelEnum = curPayModelEnum;
        }

}
