/*
 * Shows a purchase prompt for one suggested order. It draws the price and chip amount as rows of
 * digit images, adds an optional bonus row, and shows one or two payment buttons chosen by the
 * order's pay type. getInstance stores the order and source code in fields. onActivityCreated then
 * finds the views, attaches listeners and fills everything through initValue. A payment button
 * dismisses the dialog and opens a purchase screen carrying the source code, plus the product id
 * for the market screen.
 */
package com.lanveria.bigtwopoker.dialog;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.ButtonTouchStateListener;
import com.lanveria.bigtwopoker.activity.morepay.FortumoPayActivity;
import com.lanveria.bigtwopoker.net.Config;
import com.lanveria.bigtwopoker.net.php.response.SugguestOrder;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.cdd.R;
import com.umeng.analytics.MobclickAgent;

public class BuyTipDialog extends DialogFragment implements View.OnClickListener {

    private Button googleBt, msgBt;
    private ImageButton closeBt;
    /**
     * May be null; initValue then shows a zero price and hides both payment buttons.
     */
    private SugguestOrder.OrderInfo mOrderInfo;
    private String productId;
    /**
     * Sent as the "from" extra to whichever purchase screen is opened; 3 stays only when the
     * dialog is built without getInstance.
     */
    private int from = 3;
    private LinearLayout price_layout, gold_layout, order_bonus, add_layout;

    /**
     * Order and source are held only in fields, not in the arguments bundle, so a fragment
     * re-created by the framework through the no-arg constructor starts with a null order and from
     * of 3.
     */
    public static BuyTipDialog getInstance(SugguestOrder.OrderInfo orderInfo, int from) {
        BuyTipDialog dialog = new BuyTipDialog();
        dialog.mOrderInfo = orderInfo;
        dialog.from = from;
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this runs before the
        // layout is returned.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A ColorDrawable built with no color is transparent, so only the inflated layout's own
        // background shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable());
        return inflater.inflate(R.layout.buy_tip_layout, null);
    }

    @Override
    public void onSaveInstanceState(Bundle arg0) {
        super.onSaveInstanceState(arg0);
    }

    @Override
    public void onActivityCreated(Bundle arg0) {
        super.onActivityCreated(arg0);
        // Together with the next line, this blocks the back key and outside taps, so the dialog
        // closes only through its three buttons.
        setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        googleBt = (Button) getView().findViewById(R.id.bt_google);
        msgBt = (Button) getView().findViewById(R.id.bt_msg);
        closeBt = (ImageButton) getView().findViewById(R.id.bt_close);
        price_layout = (LinearLayout) getView().findViewById(R.id.price_layout);
        gold_layout = (LinearLayout) getView().findViewById(R.id.good_layout);
        order_bonus = (LinearLayout) getView().findViewById(R.id.order_bonus);
        add_layout = (LinearLayout) getView().findViewById(R.id.add_layout);
        // Listeners and values both depend on the view lookups above, so these calls must stay
        // after them.
        addListeners();
        initValue();
    }

    private int getDimenValue(int id) {
        // getDimension gives pixels as a float; the cast truncates any fraction.
        int value = (int) App.res.getDimension(id);
        return value;
    }

    /**
     * Builds the price row from "$" plus String.valueOf(money), one image per character. For
     * example, 4.99f gives "$4.99", which draws the dollar sign, 4, a narrow dot, 9 and 9. The
     * chip row is a plus image, the digits and a word image. For example, 5000 gives plus, 5, 0,
     * 0, 0 and the word.
     */
    private void initLayout(float money, int chips) {
        // Clearing both rows first lets a repeated call replace the images instead of appending to
        // them.
        price_layout.removeAllViews();
        gold_layout.removeAllViews();
        String moneyStr = String.valueOf(money);
        moneyStr = "$" + moneyStr;
        char[] datas = moneyStr.toCharArray();
        int i;
        for (i = 0; i < datas.length; i++) {
            int resid = getGoldResId(datas[i]);
            // Characters with no image, such as a minus sign or an exponent letter from float
            // formatting, are silently dropped.
            if (resid != 0) {
                ImageView view = new ImageView(getActivity());
                view.setBackgroundResource(resid);
                // The dot uses the layx10 width while every other glyph uses layx26; all use the
                // layx36 height.
                if (resid == R.drawable.gold_dot) {
                    view.setLayoutParams(new LayoutParams(
                            getDimenValue(R.dimen.layx10),
                            getDimenValue(R.dimen.layx36)));
                } else {
                    view.setLayoutParams(new LayoutParams(
                            getDimenValue(R.dimen.layx26),
                            getDimenValue(R.dimen.layx36)));
                }
                price_layout.addView(view);
            }
        }
        String chipStr = String.valueOf(chips);
        datas = chipStr.toCharArray();
        ImageView view = new ImageView(getActivity());
        view.setBackgroundResource(R.drawable.gold_add);
        view.setLayoutParams(new LayoutParams(getDimenValue(R.dimen.layx26),
                getDimenValue(R.dimen.layx36)));
        gold_layout.addView(view);
        for (i = 0; i < datas.length; i++) {
            int resid = getGoldResId(datas[i]);
            if (resid != 0) {
                ImageView view1 = new ImageView(getActivity());
                view1.setBackgroundResource(resid);
                view1.setLayoutParams(new LayoutParams(
                        getDimenValue(R.dimen.layx26),
                        getDimenValue(R.dimen.layx36)));
                gold_layout.addView(view1);
            }
        }
        ImageView view1 = new ImageView(getActivity());
        view1.setBackgroundResource(R.drawable.gold_word);
        view1.setLayoutParams(new LayoutParams(getDimenValue(R.dimen.layx77),
                getDimenValue(R.dimen.layx41)));
        gold_layout.addView(view1);
    }

    /**
     * Draws the bonus row in the same plus, digits, word pattern as the chip row.
     */
    private void initAddLayout(int addChips) {
        if (addChips == 0) {
            // INVISIBLE rather than GONE keeps the bonus area's space, so the rest of the layout
            // does not shift when there is no bonus.
            order_bonus.setVisibility(View.INVISIBLE);
        } else {
            order_bonus.setVisibility(View.VISIBLE);
            add_layout.removeAllViews();
            String chipStr = String.valueOf(addChips);
            char[] datas = chipStr.toCharArray();
            ImageView view = new ImageView(getActivity());
            view.setBackgroundResource(R.drawable.gold_add);
            view.setLayoutParams(new LayoutParams(getDimenValue(R.dimen.layx26),
                    getDimenValue(R.dimen.layx36)));
            add_layout.addView(view);
            for (int i = 0; i < datas.length; i++) {
                int resid = getGoldResId(datas[i]);
                if (resid != 0) {
                    ImageView view1 = new ImageView(getActivity());
                    view1.setBackgroundResource(resid);
                    view1.setLayoutParams(new LayoutParams(
                            getDimenValue(R.dimen.layx26),
                            getDimenValue(R.dimen.layx36)));
                    add_layout.addView(view1);
                }
            }
            ImageView view1 = new ImageView(getActivity());
            view1.setBackgroundResource(R.drawable.gold_word);
            view1.setLayoutParams(new LayoutParams(getDimenValue(R.dimen.layx77),
                    getDimenValue(R.dimen.layx41)));
            add_layout.addView(view1);
        }

    }

    /**
     * Maps the digits 0 to 9, '.' and '$' to drawables; any other character returns 0, which every
     * caller skips.
     */
    private int getGoldResId(char c) {
        int resid = 0;
        switch (c) {
        case '0':
            resid = R.drawable.gold_0;
            break;
        case '1':
            resid = R.drawable.gold_1;
            break;
        case '2':
            resid = R.drawable.gold_2;
            break;
        case '3':
            resid = R.drawable.gold_3;
            break;
        case '4':
            resid = R.drawable.gold_4;
            break;
        case '5':
            resid = R.drawable.gold_5;
            break;
        case '6':
            resid = R.drawable.gold_6;
            break;
        case '7':
            resid = R.drawable.gold_7;
            break;
        case '8':
            resid = R.drawable.gold_8;
            break;
        case '9':
            resid = R.drawable.gold_9;
            break;
        case '.':
            resid = R.drawable.gold_dot;
            break;
        case '$':
            resid = R.drawable.dollars;
            break;

        default:
            break;
        }
        return resid;
    }

    private void initValue() {
        if (mOrderInfo != null) {
            // Kept for the market purchase screen, which receives it as the "productId" extra.
            productId = mOrderInfo.goldId;
            float money = mOrderInfo.price;
            int chips = mOrderInfo.chips;
            // 初始化价格
            initLayout(money, chips);
            initPayType();
            // sendmoney drives the bonus row; 0 hides it.
            initAddLayout(mOrderInfo.sendmoney);
        } else {
            msgBt.setVisibility(View.GONE);
            googleBt.setVisibility(View.GONE);
            // 0.00f formats as "0.0", so the placeholder reads "$0.0" with a chip row of plus, 0
            // and the word.
            initLayout(0.00f, 0);
            initAddLayout(0);
        }
    }

    private void initPayType() {
        // 两个支付按钮先都隐藏
        msgBt.setVisibility(View.GONE);
        googleBt.setVisibility(View.GONE);
        // 3 shows both buttons, 2 only the message button, and 1 only the market button; any other
        // value leaves both hidden.
        if (mOrderInfo.paytype == 3) {
            msgBt.setVisibility(View.VISIBLE);
            googleBt.setVisibility(View.VISIBLE);
        } else if (mOrderInfo.paytype == 2) {
            msgBt.setVisibility(View.VISIBLE);
            googleBt.setVisibility(View.GONE);
        } else if (mOrderInfo.paytype == 1) {
            msgBt.setVisibility(View.GONE);
            googleBt.setVisibility(View.VISIBLE);
        }
        // The config flag overrides the pay type, so the message button is hidden even for types 2
        // and 3.
        if (!Config.isShowMorePay) {
            msgBt.setVisibility(View.GONE);
        }
        // 调整按钮间距
        if (googleBt.getVisibility() == View.GONE) {
            // When the market button is hidden, the message button's left margin is zeroed so the
            // lone button is not offset by space meant to sit between two buttons.
            MarginLayoutParams params = (MarginLayoutParams) msgBt.getLayoutParams();
            params.setMargins(0, params.topMargin, params.rightMargin,
                    params.bottomMargin);
        }
    }

    private void addListeners() {
        // The three buttons go through ButtonTouchStateListener.$ before their click listeners are
        // set.
        ButtonTouchStateListener.$(googleBt, msgBt, closeBt);
        googleBt.setOnClickListener(this);
        msgBt.setOnClickListener(this);
        closeBt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.bt_close:
            dismiss();
            break;
        case R.id.bt_google:
            try {
                // The dialog is dismissed before anything else, so it is gone even when no market
                // class exists or a later step throws.
                dismiss();
                Class clz = Util.getMarketClass();
                // The analytics event is logged before the null check, so it is counted even when
                // no screen opens.
                MobclickAgent.onEvent(getActivity(), "room_google_buy");
                if (clz != null) {
                    Intent intent = new Intent(getActivity(), clz);
                    Bundle bundle = new Bundle();
                    bundle.putString("productId", productId);
                    bundle.putInt("from", from);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    Util.overridePendingTransitionOpen(getActivity());
                }
            } catch (Exception e) {
            }
            break;
        case R.id.bt_msg:
            try {
                dismiss();
                MobclickAgent.onEvent(getActivity(), "room_msg_buy");
                // The message purchase screen gets only the source code, not the product id.
                Intent msgIntent = new Intent(getActivity(), FortumoPayActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("from", from);
                msgIntent.putExtras(bundle);
                startActivity(msgIntent);
                Util.overridePendingTransition(getActivity(), 0, 0);
            } catch (Exception e) {
            }
            break;
        }

    }
}
