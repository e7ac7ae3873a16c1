/*
 * Shows a cancelable, untitled dialog of payment-channel buttons and passes the chosen channel
 * code to a PaySelect listener. A click records a code in select and closes the dialog, and
 * onDismiss then reports that code through doSelect. The Fortumo button opens FortumoPayActivity
 * directly instead of recording a code.
 */
package com.lanveria.bigtwopoker.dialog;

import android.app.Activity;
import android.content.DialogInterface;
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

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.ButtonTouchStateListener;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.activity.morepay.FortumoPayActivity;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.cdd.R;
import com.umeng.analytics.MobclickAgent;

public class MorePaySelectDialog extends DialogFragment implements View.OnClickListener{
	
	/**
	 * Codes handed to PaySelect.select; PAY_UNSELECT is what gets reported when the dialog closes
	 * before any channel button has set select, such as a touch outside or the Fortumo button.
	 */
	public static final int PAY_UNSELECT = 0;
	public static final int CODA_PAY = 1;
	public static final int MIMO_PAY = 2;
	public static final int MOG_PAY = 3;
	public static final int UNIPIN_PAY = 4;
	 
	/**
	 * Kept until onDismiss hands it to the listener, so the choice survives from the click to the
	 * close.
	 */
	private int select = PAY_UNSELECT;
	
	Button codaBtn;
	Button mimoBtn;
	Button mogplayBtn;
	Button unipinBtn;
	ImageButton fortumoBtn;
	
	public static MorePaySelectDialog getInstance(){
		MorePaySelectDialog dialog = new MorePaySelectDialog();
		return dialog;
	}
	
	public interface PaySelect{
		public void select(int payMode);
	}
	/**
	 * May be null, in which case doSelect drops the result.
	 */
	private PaySelect mPaySelect;
	public void setPaySelect(PaySelect paySelect){
		mPaySelect = paySelect;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getView() returns the view inflated in onCreateView, which is why the buttons are looked
		// up here rather than earlier.
		View v = getView();
		initView(v);
	}
	
	private void initView(View v){
		codaBtn = (Button) v.findViewById(R.id.coda_btn);
		mimoBtn = (Button) v.findViewById(R.id.mimopay_btn);
		unipinBtn = (Button) v.findViewById(R.id.unipin_btn);
		mogplayBtn = (Button) v.findViewById(R.id.mogplay_btn);
		fortumoBtn = (ImageButton) v.findViewById(R.id.fortumo_btn);
		ButtonTouchStateListener.$(codaBtn,mimoBtn,unipinBtn,mogplayBtn,fortumoBtn);
		codaBtn.setOnClickListener(this);
		mimoBtn.setOnClickListener(this);
		unipinBtn.setOnClickListener(this);
		mogplayBtn.setOnClickListener(this);
		fortumoBtn.setOnClickListener(this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// requestWindowFeature has to run before the dialog's content is set, so it is done here
		// before the layout is returned.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().setCancelable(true);
		getDialog().setCanceledOnTouchOutside(true);
		// A ColorDrawable built with no color is transparent, so only the inflated layout's own
		// look shows.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable());
		return inflater.inflate(R.layout.morepay_select, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.coda_btn:
			select = CODA_PAY;
			// Coda is reported here at once, and onDismiss reports it a second time when the
			// dismiss below runs.
			doSelect(select);
			break;
		case R.id.mimopay_btn:
			select = MIMO_PAY;
			break;
		case R.id.unipin_btn:
			select = UNIPIN_PAY;
			break;
		case R.id.mogplay_btn:
			select = MOG_PAY;
			break;
		case R.id.fortumo_btn:
			// Select is left unchanged here; the extra "from" = 3 is passed to the payment screen,
			// and any exception is logged so the dialog still closes.
			try {
				MobclickAgent.onEvent(App.getInstance(), "market_fortumo_click");
				Activity act = getActivity();
				if (null != act) {
					Intent msgIntent = new Intent(act, FortumoPayActivity.class);
					Bundle extras = new Bundle();
					extras.putInt("from", 3);
					msgIntent.putExtras(extras);
					startActivity(msgIntent);
					Util.overridePendingTransition(act, 0, 0);
				}
			} catch (Exception e) {
				Log.i("MorePaySelectDialog", "click fortumo_btn msg:" + e.getMessage());
			}
			break;
		default:
			break;
		}
		// Reached for every clicked id, so any click closes the dialog and triggers onDismiss.
		try {
			dismiss();
		} catch (Exception e) {
			
		}
	}
	
	private void doSelect(int select){
		if (null != mPaySelect) {
			mPaySelect.select(select);
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Runs whether the dialog closed by a click or by cancelling, so the listener hears about
		// every close.
		doSelect(select);
		super.onDismiss(dialog);
	}
	
}
