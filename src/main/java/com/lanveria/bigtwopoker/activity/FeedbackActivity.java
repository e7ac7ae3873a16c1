/*
 * Hosts three feedback tabs (common questions, history and send) as fragments stacked in one
 * frame, and switches between them by showing one and hiding the other two. On first creation it
 * adds all three under tags. On recreation it looks them up by those tags, so the fragment
 * manager's restored instances are reused rather than added twice. The RadioGroup listener logs a
 * MobclickAgent event and calls the matching toX method. Each toX also checks its radio button, so
 * tab changes made in code and by touch stay in step.
 */
package com.lanveria.bigtwopoker.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.lanveria.bigtwopoker.ButtonTouchStateListener;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.cdd.R;
import com.umeng.analytics.MobclickAgent;

public class FeedbackActivity extends BaseActivity implements OnCheckedChangeListener {

	FeedbackCommonFragment commonFmt;
	FeedbackHistoryFragment historyFmt;
	FeedbackSendFragment sendFmt;
	
	RadioButton bt_tab_common, bt_tab_history, bt_tab_send;
	private RadioGroup rg_tabs;
	private ImageButton btnBack;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.feedback);
		
		// A null Bundle means a fresh start, so there are no restored fragments to look up yet.
		if (arg0 == null) {
			commonFmt = new FeedbackCommonFragment();
			historyFmt = new FeedbackHistoryFragment();
			sendFmt = new FeedbackSendFragment();
			getSupportFragmentManager().beginTransaction()
				.add(R.id.framelayout, commonFmt, "common")
				.add(R.id.framelayout, historyFmt, "history")
				.add(R.id.framelayout, sendFmt, "send")
				.commit();
		} else {
			commonFmt = (FeedbackCommonFragment) getSupportFragmentManager().findFragmentByTag("common");
			historyFmt = (FeedbackHistoryFragment) getSupportFragmentManager().findFragmentByTag("history");
			sendFmt = (FeedbackSendFragment) getSupportFragmentManager().findFragmentByTag("send");
		}
		findviews();
		// Listeners are attached before toCommon, so checking bt_common there can also trigger
		// onCheckedChanged and log its event.
		addListeners();
		
		// Always opens on the common-questions tab, including after recreation.
		toCommon();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	void findviews(){
		bt_tab_common = (RadioButton)findViewById(R.id.bt_common);
		bt_tab_history = (RadioButton)findViewById(R.id.bt_hisq);
		bt_tab_send = (RadioButton)findViewById(R.id.bt_feedback);
		rg_tabs = (RadioGroup)findViewById(R.id.rg_tabs);
		btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(this);
		ButtonTouchStateListener.$(btnBack);
	}
	
	void addListeners(){
		rg_tabs.setOnCheckedChangeListener(this);
	}
	
	void toCommon(){
		bt_tab_common.setChecked(true);
		getSupportFragmentManager().beginTransaction().show(commonFmt).hide(historyFmt).hide(sendFmt).commit();
		// The keyboard is hidden when switching to the common or history tab; toSend does not hide
		// it.
		Util.hideSoftKeyboard(this);
	}
	
	void toHistory(){
		bt_tab_history.setChecked(true);
		getSupportFragmentManager().beginTransaction().show(historyFmt).hide(commonFmt).hide(sendFmt).commit();
		Util.hideSoftKeyboard(this);
	}
	
	void toSend(){
		bt_tab_send.setChecked(true);
		getSupportFragmentManager().beginTransaction().show(sendFmt).hide(commonFmt).hide(historyFmt).commit();
	}
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn_back){
			onBackPressed();
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		Util.overridePendingTransitionClose(this);
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Checks are only acted on when they come from rg_tabs; unknown ids fall through with no
		// effect.
		if(group == rg_tabs){
			switch (checkedId) {
			case R.id.bt_common:
				MobclickAgent.onEvent(this, "feedback_common_btn");
				toCommon();
				break;
			case R.id.bt_hisq:
				MobclickAgent.onEvent(this, "feedback_history_btn");
				toHistory();
				break;
			case R.id.bt_feedback:
				MobclickAgent.onEvent(this, "feedback_feedback_btn");
				toSend();
				break;

			default:
				break;
			}
		}
	}
}
