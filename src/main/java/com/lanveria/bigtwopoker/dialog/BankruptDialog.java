/*
 * Shows a dialog that cannot be cancelled when the player is bankrupt, offering a timed relief
 * grant, up to three suggested chip packages and a link to the store screen. Once the activity
 * exists it finds its views, wires the click listeners, and then fills the package buttons. It
 * fills them from a cached order guide, or when none is cached, from a network request whose
 * callback fills them later. A BankruptGoldView counts down and reports through update and finish;
 * finish enables the relief button. A click on that button asks BankruptConfig to grant relief
 * and, on callback, disables it again. Package clicks open the pay activity for paytype 2, or a
 * BuyTipDialog for any other paytype.
 */
package com.lanveria.bigtwopoker.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.ButtonTouchStateListener;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.activity.BaseActivity;
import com.lanveria.bigtwopoker.activity.RoomInterface;
import com.lanveria.bigtwopoker.activity.morepay.FortumoPayActivity;
import com.lanveria.bigtwopoker.bankrupt.BankruptConfig;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.php.request.AbstractPHPRequest;
import com.lanveria.bigtwopoker.net.php.request.OrderGuideRequest;
import com.lanveria.bigtwopoker.net.php.response.ResultOrderGuide;
import com.lanveria.bigtwopoker.net.php.response.SugguestOrder;
import com.lanveria.bigtwopoker.util.GoodPref;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.bigtwopoker.util.view.BankruptGoldView;
import com.lanveria.bigtwopoker.util.view.StrokeTextView;
import com.lanveria.cdd.R;
import com.umeng.analytics.MobclickAgent;

public class BankruptDialog extends DialogFragment implements View.OnClickListener,
		BankruptGoldView.StatusCallBack {

	private ImageButton closeBt;
	private TextView moreMoney;

	private BankruptGoldView goldView;
    private Button bankrupt_btn;
    private TextView bankrupt_relief;
    /**
     * One label per buy button: index i belongs to buy(i+1) and to guide.blist[i].
     */
    private StrokeTextView []strokeTextViews = new StrokeTextView[3];
    private LinearLayout buy1,buy2,buy3;
    /**
     * Set only by initStrokeTextView; the buy click handlers index into its blist.
     */
    private SugguestOrder guide;

	public static BankruptDialog getInstance() {
		BankruptDialog dialog = new BankruptDialog();
		return dialog;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The title must be removed before the content view is created, so it is done here. A
		// ColorDrawable built with no color is transparent, which leaves only the layout's own
		// background visible.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable());
		View view = inflater.inflate(R.layout.bankrupt_layout, null);
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	public void onResume() {
		super.onResume();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Blocks both the back button and outside taps, so the dialog closes only through bt_close
		// or through dismiss called from code.
		setCancelable(false);
		getDialog().setCanceledOnTouchOutside(false);
		// initView must run first, because addListeners and initValue use the fields it assigns.
		initView();
		addListeners();
		initValue();
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		closeBt = (ImageButton) getView().findViewById(R.id.bt_close);
		moreMoney = (TextView) getView().findViewById(R.id.bankrupt_more);
		goldView = (BankruptGoldView) getView().findViewById(R.id.bankrupt_view);
		goldView.setStatusCallBack(this);
        bankrupt_relief = (TextView) getView().findViewById(R.id.bankrupt_relief);
		bankrupt_btn = (Button) getView().findViewById(R.id.bankrupt_btn);
		ButtonTouchStateListener.black(bankrupt_btn);
        buy1	= (LinearLayout) getView().findViewById(R.id.buy_btn1);
        buy2	= (LinearLayout) getView().findViewById(R.id.buy_btn2);
        buy3	= (LinearLayout) getView().findViewById(R.id.buy_btn3);
        // The buy containers stay hidden until package data arrive, so they cannot be tapped while
        // guide is still null.
        buy1.setVisibility(View.INVISIBLE);
        buy2.setVisibility(View.INVISIBLE);
        buy3.setVisibility(View.INVISIBLE);
	}

    /**
     * Example: a blist with 2 entries builds labels 0 and 1 from each entry's price, "USD" and its
     * chips count. Slot 2 gets a hidden placeholder, so buy3 stays invisible and can never index
     * blist[2].
     */
    private void initStrokeTextView(SugguestOrder sugguest){
        guide = sugguest;
        // A late request callback after the dialog is closed has no activity to build labels with.
        if (getActivity() == null) {
            return;
        }
        // Every one of the three slots ends up non-null, so the addView calls below always get a
        // view.
        for(int i = 0;i<strokeTextViews.length;i++){
            if(i >= guide.blist.length){
                // 没有对应的商品时用隐藏的占位视图
                if(strokeTextViews[i] == null){
                    strokeTextViews[i] = new StrokeTextView(getActivity());
                }
                strokeTextViews[i].setVisibility(View.INVISIBLE);
            }else{
                strokeTextViews[i] = new StrokeTextView(getActivity());
                // Concatenating with "" turns the numeric price and chips values into strings.
                strokeTextViews[i].setText(guide.blist[i].price + "", "USD", guide.blist[i].chips + " 金幣");
                // The text and stroke colors are packed ARGB ints.
                strokeTextViews[i].setTextColor(-1, -541946);
                strokeTextViews[i].setStrokeColor(-16411845, -1079798);
            }
        }
        buy1.addView(strokeTextViews[0]);
        buy2.addView(strokeTextViews[1]);
        buy3.addView(strokeTextViews[2]);
        // Each container copies its label's visibility, so only packages that exist become
        // tappable.
        if(strokeTextViews[0].getVisibility() == View.INVISIBLE){
            buy1.setVisibility(View.INVISIBLE);
        }else{
            buy1.setVisibility(View.VISIBLE);
        }
        if(strokeTextViews[1].getVisibility() == View.INVISIBLE){
            buy2.setVisibility(View.INVISIBLE);
        }else{
            buy2.setVisibility(View.VISIBLE);
        }
        if(strokeTextViews[2].getVisibility() == View.INVISIBLE){
            buy3.setVisibility(View.INVISIBLE);
        }else{
            buy3.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A cached guide avoids a network request; the request runs only when GoodPref holds no guide.
     */
    private void initValue(){
        SugguestOrder sugguest = GoodPref.getOrderGuide();
        if(sugguest != null){
            initStrokeTextView(sugguest);
        }else{
            refreseOrderGuide();
        }
    }
    private void refreseOrderGuide(){
        final OrderGuideRequest orderGuideRequest = new OrderGuideRequest();
        orderGuideRequest
                .setCallback(new AbstractPHPRequest.PHPRequestCallback<ResultOrderGuide>() {
                    @Override
                    public void onPHPFinish(final ResultOrderGuide result) {
                        // Only a response without a network error and with JSON is cached and
                        // shown; in any other case the buttons stay hidden.
                        if (!result.isNetError() && result.getJson() != null) {
                            GoodPref.saveOrderGuideInfo(result.sugOrder);
                            initStrokeTextView(result.sugOrder);
                        }
                    }
                });
        // The cast assumes the host is a BaseActivity. Any exception is caught and printed, and
        // the buttons then stay hidden.
        try {
            ((BaseActivity) getActivity()).executePHPRequest(null, orderGuideRequest,
                    false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	private void addListeners() {
		ButtonTouchStateListener.$(closeBt);
		ButtonTouchStateListener.$(moreMoney);
        ButtonTouchStateListener.$(buy1,buy2,buy3);
		closeBt.setOnClickListener(this);
		moreMoney.setOnClickListener(this);
		bankrupt_btn.setOnClickListener(this);
        buy1.setOnClickListener(this);
        buy2.setOnClickListener(this);
        buy3.setOnClickListener(this);
        // The relief button starts dimmed and unclickable; finish makes it clickable once the
        // countdown ends.
        bankrupt_btn.setClickable(false);
	}

    @Override
    public void dismiss() {
        super.dismiss();
        goldView.stopTask();
    }

    @Override
    public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_close:
			try {
				dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
            // Closing while still bankrupt also leaves the room, if a room activity exists.
            if(Me.getInstance().isBankrupt()){
                RoomInterface roomac = App.getRoomActivity();
                if (roomac != null) {
                    roomac.exit();
                }
            }
			break;

		case R.id.bankrupt_btn:
            try {
                // On success the callback posts UI work that dims the button and removes its click
                // and touch listeners, so relief can be claimed only once per dialog. Exceptions
                // thrown by the request call are swallowed.
                BankruptConfig.requestRecvBankRupt((BaseActivity) getActivity(),new BankruptConfig.CallBack() {
                    @Override
                    public void callback() {
                        App.post(new Runnable() {
                            @Override
                            public void run() {
                                ButtonTouchStateListener.black(bankrupt_btn);
                                bankrupt_btn.setOnClickListener(null);
                                bankrupt_btn.setOnTouchListener(null);
                            }
                        });
                    }
                });
            }catch (Exception e){}
            break;
        case R.id.buy_btn1:{
					         // For paytype 2 this logs an analytics event and starts the pay
					         // activity with "from" set to 5. Any other paytype shows BuyTipDialog
					         // for this package with the same value 5.
					         SugguestOrder.OrderInfo orderInfo = guide.blist[0];
                     if(orderInfo.paytype == 2){
                         try{
                             MobclickAgent.onEvent(getActivity(), "room_msg_buy");
                             Intent msgIntent = new Intent(getActivity(),FortumoPayActivity.class);
                             Bundle data = new Bundle();
                             data.putInt("from", 5);
                             msgIntent.putExtras(data);
                             startActivity(msgIntent);
                             Util.overridePendingTransition(getActivity(), 0, 0);
                         }catch(Exception e){}
                     }else{
                            try {
                                Activity act = this.getActivity();
                                if (act != null) {
                                    BuyTipDialog tipDialog = BuyTipDialog.getInstance(orderInfo, 5);
                                    tipDialog.show(((BaseActivity) act).getSupportFragmentManager(), "buy_guide");
                                }
                            } catch (Exception e) {
                                Log.e("NewGameOverDialog", e.getMessage());
                            }
                     }
                 break;}
        case R.id.buy_btn2:{
             // Same flow as the first button, using package index 1.
             SugguestOrder.OrderInfo orderInfo = guide.blist[1];
             if(orderInfo.paytype == 2){
                 try{
                     MobclickAgent.onEvent(getActivity(), "room_msg_buy");
                     Intent msgIntent = new Intent(getActivity(),FortumoPayActivity.class);
                     Bundle data = new Bundle();
                     data.putInt("from", 5);
                     msgIntent.putExtras(data);
                     startActivity(msgIntent);
                     Util.overridePendingTransition(getActivity(), 0, 0);
                 }catch(Exception e){}
             }else{
                 try {
                 Activity act = this.getActivity();
                 if (act != null) {
                     BuyTipDialog tipDialog = BuyTipDialog.getInstance(orderInfo, 5);
                     tipDialog.show(((BaseActivity) act).getSupportFragmentManager(), "buy_guide");
                 }
             } catch (Exception e) {
                 Log.e("NewGameOverDialog", e.getMessage());
             }
             }
             break;
        }
        case R.id.buy_btn3:{
            // Same flow as the first button, using package index 2.
            SugguestOrder.OrderInfo orderInfo = guide.blist[2];
            if(orderInfo.paytype == 2){
                try{
                    MobclickAgent.onEvent(getActivity(), "room_msg_buy");
                    Intent msgIntent = new Intent(getActivity(),FortumoPayActivity.class);
                    Bundle data = new Bundle();
                    data.putInt("from", 5);
                    msgIntent.putExtras(data);
                    startActivity(msgIntent);
                    Util.overridePendingTransition(getActivity(), 0, 0);
                }catch(Exception e){}
            }else{
                try {
                    Activity act = this.getActivity();
                    if (act != null) {
                        BuyTipDialog tipDialog = BuyTipDialog.getInstance(orderInfo, 5);
                        tipDialog.show(((BaseActivity) act).getSupportFragmentManager(), "buy_guide");
                    }
                } catch (Exception e) {
                    Log.e("NewGameOverDialog", e.getMessage());
                }
            }
            break;}
		case R.id.bankrupt_more:
			goMarket();
		default:
			break;
		}
	}

	private void goMarket() {
		// Util.getMarketClass may return null; in that case nothing opens, although the analytics
		// event has already been sent.
		Class<?> obj = Util.getMarketClass();
		Activity act = this.getActivity();
        MobclickAgent.onEvent(getActivity(),"room_google_buy");
		if (obj != null && act != null) {
			Intent intent = new Intent(act, obj);
			startActivity(intent);
            Util.overridePendingTransitionOpen(act);
		}
	}

	@Override
	public void update(final String time) {
        String word = App.res.getString(R.string.bankrupt_word);
        String money = BankruptConfig.getBankruptMoney();
        word = String.format(word, money,time);
        bankrupt_relief.setText(Html.fromHtml(word));
	}

	@Override
	public void finish() {
		// This is posted through App.post rather than run directly. It shows the time as "00:00",
		// restores touch feedback, and makes the relief button clickable and green.
		App.post(new Runnable() {
			public void run() {
                String word = App.res.getString(R.string.bankrupt_word);
                String money = BankruptConfig.getBankruptMoney();
                word = String.format(word, money,"00:00");
                bankrupt_relief.setText(Html.fromHtml(word));
                ButtonTouchStateListener.$(bankrupt_btn);
                bankrupt_btn.setClickable(true);
                bankrupt_btn.setBackgroundResource(R.drawable.bt_green);
			}
		});
	}
	/**
	 * Cancellation reported by goldView is ignored.
	 */
	@Override
	public void cancel() {
		
	}


}
