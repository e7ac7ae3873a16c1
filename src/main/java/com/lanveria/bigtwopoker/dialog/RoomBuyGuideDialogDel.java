/*
 * Shows a purchase prompt that cannot be cancelled and offers a suggested chip package. The price
 * and chip amount are drawn as rows of digit images, and payment buttons are shown according to
 * the package's pay type. onActivityCreated finds the views, hides both pay buttons, attaches
 * listeners and calls initValue. initValue renders a cached suggestion from GoodPref, or, when
 * none is cached, requests one and then renders and caches the reply. The buttons open the market
 * purchase screen with the suggested productId, open the Fortumo payment screen, or close the
 * dialog and show the bankrupt dialog when the player is bankrupt.
 */
package com.lanveria.bigtwopoker.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.ButtonTouchStateListener;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.activity.BaseActivity;
import com.lanveria.bigtwopoker.activity.morepay.FortumoPayActivity;
import com.lanveria.bigtwopoker.net.Config;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.php.request.AbstractPHPRequest;
import com.lanveria.bigtwopoker.net.php.request.OrderGuideRequest;
import com.lanveria.bigtwopoker.net.php.response.ResultOrderGuide;
import com.lanveria.bigtwopoker.net.php.response.SugguestOrder;
import com.lanveria.bigtwopoker.util.GoodPref;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.cdd.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 房间购买引导对话框
 */
public class RoomBuyGuideDialogDel extends DialogFragment implements View.OnClickListener {

    private Button googleBt;
    private Button msgBt;
    private ImageButton closeBt;
    private LinearLayout price_layout;
    private LinearLayout gold_layout;
    private TextView failed_tips;
    private TextView tips;
    /**
     * Set from the rendered suggestion's goldId and sent as "productId" to the market screen. It
     * stays null until a suggestion has been rendered.
     */
    private String productId;

    public static RoomBuyGuideDialogDel getInstance() {
        RoomBuyGuideDialogDel dialog = new RoomBuyGuideDialogDel();
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable());
        return inflater.inflate(R.layout.room_bug_guide_layout_del, null);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Nothing extra is saved because onActivityCreated calls initValue again after recreation,
        // re-reading the cached or fetched suggestion.
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        googleBt = (Button) getView().findViewById(R.id.bt_google);
        msgBt = (Button) getView().findViewById(R.id.bt_msg);
        closeBt = (ImageButton) getView().findViewById(R.id.bt_close);
        tips = (TextView) getView().findViewById(R.id.hall_tips);
        price_layout = (LinearLayout) getView().findViewById(R.id.price_layout);
        gold_layout = (LinearLayout) getView().findViewById(R.id.gold_layout);
        failed_tips = (TextView) getView().findViewById(R.id.failed_tips);
        // Both pay buttons start hidden, so none shows until initLayout decides from the pay type;
        // a failed request leaves them hidden.
        googleBt.setVisibility(View.GONE);
        msgBt.setVisibility(View.GONE);
        addListeners();
        initValue();
    }

    private int getDimenValue(int id){
        // getDimension returns a float pixel size, truncated here to int for the image layout
        // params.
        int value=(int)App.res.getDimension(id);
        return value;
    }

    /**
     * Clears both rows and rebuilds them on each call, so a second render replaces the images
     * rather than appending to them. The price row is the digits of String.valueOf(price) followed
     * by a currency image; the chip row is a plus image, the digits of the chip count, then a word
     * image.
     */
    private void initLayout(SugguestOrder or){
        productId=or.bpay.goldId;
        float price=or.bpay.price;
        int gold=or.bpay.chips;
        price_layout.removeAllViews();
        gold_layout.removeAllViews();
        String str=App.res.getString(R.string.bankrupt_tips);
        // The price is formatted into the bankrupt_tips string before the activity check, so the
        // text updates even when the image rows are not built.
        tips.setText(String.format(str, price));
        String money=String.valueOf(price);
        char[] moneys=money.toCharArray();
        Activity activity=getActivity();
        // Without an activity no ImageView can be created; returning here leaves both rows empty,
        // though productId is already set.
        if(activity==null){
            return;
        }
        // Example: price 4.99f gives "4.99", drawn as money_4, then money_dot at the narrower
        // layx6 width, then money_9 twice. A whole price such as 5.0f gives "5.0", so it shows a
        // dot and a zero.
        for(int i=0;i<moneys.length;i++){
            int id=getMoneyResId(moneys[i]);
            if(id!=0){
                ImageView iv_money=new ImageView(activity);
                iv_money.setBackgroundResource(id);
                if(id==R.drawable.money_dot){
                    iv_money.setLayoutParams(new ViewGroup.LayoutParams(getDimenValue(R.dimen.layx6),getDimenValue(R.dimen.layx17)));
                }else{
                    iv_money.setLayoutParams(new ViewGroup.LayoutParams(getDimenValue(R.dimen.layx13),getDimenValue(R.dimen.layx17)));
                }
                price_layout.addView(iv_money);
            }
        }
        ImageView iv_usd=new ImageView(activity);
        iv_usd.setBackgroundResource(R.drawable.usd);
        iv_usd.setLayoutParams(new ViewGroup.LayoutParams(getDimenValue(R.dimen.layx39),getDimenValue(R.dimen.layx14)));
        price_layout.addView(iv_usd);

        money=String.valueOf(gold);
        moneys=money.toCharArray();
        ImageView iv_gold_add=new ImageView(activity);
        iv_gold_add.setBackgroundResource(R.drawable.gold_add);
        iv_gold_add.setLayoutParams(new ViewGroup.LayoutParams(getDimenValue(R.dimen.layx26),getDimenValue(R.dimen.layx36)));
        gold_layout.addView(iv_gold_add);
        // Example: 120000 chips gives gold_add, gold_1, gold_2, four gold_0 images, then
        // gold_word. A character without an image, such as a minus sign, maps to 0 and is skipped.
        for(int i=0;i<moneys.length;i++){
            int id=getGoldResId(moneys[i]);
            if(id!=0){
                ImageView iv_money=new ImageView(activity);
                iv_money.setBackgroundResource(id);
                iv_money.setLayoutParams(new ViewGroup.LayoutParams(getDimenValue(R.dimen.layx26),getDimenValue(R.dimen.layx36)));
                gold_layout.addView(iv_money);
            }
        }
        ImageView iv_gold=new ImageView(activity);
        iv_gold.setBackgroundResource(R.drawable.gold_word);
        iv_gold.setLayoutParams(new ViewGroup.LayoutParams(getDimenValue(R.dimen.layx77),getDimenValue(R.dimen.layx41)));
        gold_layout.addView(iv_gold);
        // 按支付类型显示支付按钮
        if(or.bpay.paytype==3){
            googleBt.setVisibility(View.VISIBLE);
            if(!Config.isShowMorePay){
                msgBt.setVisibility(View.GONE);
            }else{
                msgBt.setVisibility(View.VISIBLE);
            }
        }else if(or.bpay.paytype==2){
            googleBt.setVisibility(View.GONE);
            msgBt.setVisibility(View.VISIBLE);
            if(!Config.isShowMorePay){
                msgBt.setVisibility(View.GONE);
            }else{
                msgBt.setVisibility(View.VISIBLE);
            }
        }else if(or.bpay.paytype==1){
            googleBt.setVisibility(View.VISIBLE);
            msgBt.setVisibility(View.GONE);
        }else if(or.bpay.paytype==0){
            googleBt.setVisibility(View.GONE);
            msgBt.setVisibility(View.GONE);
        }
        // With the market button hidden, the message button's left margin is cleared so it takes
        // the first slot; its other margins are kept.
        if(googleBt.getVisibility()==View.GONE){
            ViewGroup.MarginLayoutParams layoutParams= (ViewGroup.MarginLayoutParams) msgBt.getLayoutParams();
            layoutParams.setMargins(0,layoutParams.topMargin,layoutParams.rightMargin,layoutParams.bottomMargin);
        }
    }

    private int getMoneyResId(char money){
        // Unlisted characters, such as the exponent letter String.valueOf produces for very large
        // or very small floats, return 0, and the caller skips them.
        int id=0;
        switch(money){
            case '0':
                id=R.drawable.money_0;
                break;
            case '1':
                id=R.drawable.money_1;
                break;
            case '2':
                id=R.drawable.money_2;
                break;
            case '3':
                id=R.drawable.money_3;
                break;
            case '4':
                id=R.drawable.money_4;
                break;
            case '5':
                id=R.drawable.money_5;
                break;
            case '6':
                id=R.drawable.money_6;
                break;
            case '7':
                id=R.drawable.money_7;
                break;
            case '8':
                id=R.drawable.money_8;
                break;
            case '9':
                id=R.drawable.money_9;
                break;
            case '.':
                id=R.drawable.money_dot;
                break;
        }
        return id;
    }

    private int getGoldResId(char money){
        int id=0;
        switch(money){
            case '0':
                id=R.drawable.gold_0;
                break;
            case '1':
                id=R.drawable.gold_1;
                break;
            case '2':
                id=R.drawable.gold_2;
                break;
            case '3':
                id=R.drawable.gold_3;
                break;
            case '4':
                id=R.drawable.gold_4;
                break;
            case '5':
                id=R.drawable.gold_5;
                break;
            case '6':
                id=R.drawable.gold_6;
                break;
            case '7':
                id=R.drawable.gold_7;
                break;
            case '8':
                id=R.drawable.gold_8;
                break;
            case '9':
                id=R.drawable.gold_9;
                break;
        }
        return id;
    }

    private void initValue() {
        // A cached suggestion is used without contacting the server; a request goes out only when
        // none is cached.
        SugguestOrder so = GoodPref.getOrderGuide();
        if(so!=null){
            initLayout(so);
        }else{
            refreseOrderGuide();
        }
    }

    /**
     * 刷新订单提示
     */
    private void refreseOrderGuide() {
        OrderGuideRequest orderGuideRequest = new OrderGuideRequest();
        orderGuideRequest.setCallback(new AbstractPHPRequest.PHPRequestCallback<ResultOrderGuide>() {

            @Override
            public void onPHPFinish(ResultOrderGuide result) {
                // On a network error or empty JSON only the failure text is shown. Nothing is
                // cached, so the next opening retries.
                if(result.isNetError()||result.getJson()==null){
                    failed_tips.setVisibility(View.VISIBLE);
                }else{
                    // Saving before rendering means later openings take this suggestion from the
                    // cache.
                    GoodPref.saveOrderGuideInfo(result.sugOrder);
                    initLayout(result.sugOrder);
                }
            }

        });

        // The host must be a BaseActivity. If the cast or the call fails, the exception is only
        // printed and the dialog stays without a suggestion.
        try {
            ((BaseActivity) getActivity()).executePHPRequest(null,
                    orderGuideRequest, false);
        } catch (Exception e1) {
            e1.printStackTrace();

        }
    }

    private void addListeners() {
        ButtonTouchStateListener.$(googleBt,msgBt,closeBt);
        googleBt.setOnClickListener(this);
        msgBt.setOnClickListener(this);
        closeBt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The activity is captured before any dismiss, so it is still available for the bankrupt
        // dialog and the intents.
        Activity activity=RoomBuyGuideDialogDel.this.getActivity();
        switch (v.getId()) {
            case R.id.bt_close:
                try {
                    MobclickAgent.onEvent(getActivity(), "close_room_buy");
                    dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Closing while Me reports bankruptcy shows the bankrupt dialog in place of this
                // one, through the host's support fragment manager.
                if (Me.getInstance().isBankrupt()) {
                    BankruptDialog dialog = BankruptDialog.getInstance();
                    if(activity!=null){
                        dialog.show(((BaseActivity) activity).getSupportFragmentManager(), "buybankrupt_guide");
                    }
                }
                break;
            case R.id.bt_google:
                try {
                    Class clazz = Util.getMarketClass();
                    MobclickAgent.onEvent(App.getInstance(), "room_google_buy");
                    // With no market class or no activity, the click does nothing beyond the
                    // analytics event. Both payment screens receive "from" set to 4.
                    if (clazz != null&&activity!=null) {
                        Intent intent = new Intent(activity, clazz);
                        Bundle bundle = new Bundle();
                        bundle.putString("productId", this.productId);
                        bundle.putInt("from", 4);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        Util.overridePendingTransitionOpen(getActivity());
                    }
                } catch (Exception e) {
                }

                break;
            case R.id.bt_msg:
                try {
                    MobclickAgent.onEvent(App.getInstance(), "room_msg_buy");
                    if (activity!=null){
                        Intent intent = new Intent(activity,
                                FortumoPayActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("from", 4);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        Util.overridePendingTransition(activity, 0, 0);
                    }
                } catch (Exception e1) {
                    Log.d("RoomBuyGuideDialog","msg:"+e1.getMessage());
                }
                break;
        }
    }
}
