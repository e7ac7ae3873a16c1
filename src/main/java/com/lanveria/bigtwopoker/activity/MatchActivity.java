/*
 * Tournament hall that switches between two fragments taken from the layout, the 新手 and 高手 views,
 * using a pair of radio buttons. Intent extras give the starting level, the match time range
 * passed to the 高手 fragment, and a flag that must equal 1 for the 高手 side to be selectable. While
 * the activity is resumed, hall invites go to an observer bound to it.
 */
package com.lanveria.bigtwopoker.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.lanveria.bigtwopoker.net.socket.hall.HallInviteHandler;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.cdd.R;

/**
 * 錦標賽大廳
 * 
 */
public class MatchActivity extends BaseActivity {

	private RadioButton newUserMatchBtn; // 新手场按钮
	private RadioButton highUserMatchBtn; // 高手场按钮
	private RelativeLayout container;
	private MatchContentFragment newsFragment; // 新手场主界面
	private MatchContentFragment highFragment; // 高手场主界面
	private FragmentManager fragmentManager;
	/**
	 * 107 goes with newsFragment and 111 with highFragment; the listener keeps this field in step
	 * with the shown fragment.
	 */
	private int level = 107; // 当前场次
	private String mTimeRange = ""; // 比赛时间
	private SingleOnCheckedChangeListener sListener;
	/**
	 * Only the value 1 lets the 高手 button be chosen; a missing extra leaves -1.
	 */
	private int masterOpenFlag = -1;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		if (getIntent() != null) {
			level = getIntent().getIntExtra("level", 107);
			// getStringExtra returns null when the extra is absent, replacing the empty default.
			mTimeRange = getIntent().getStringExtra("timeRange"); // 比赛进行的时间段
			masterOpenFlag = getIntent().getIntExtra("openFlag", -1); // 高手场是否开启
		}
		setContentView(R.layout.match_main_layout);
		fragmentManager = getSupportFragmentManager();

		// Both fragments are declared in the layout, so they exist once setContentView has run and
		// can be looked up before any transaction.
		newsFragment = (MatchContentFragment) fragmentManager.findFragmentById(R.id.news_fragment_content);
		highFragment = (MatchContentFragment) fragmentManager.findFragmentById(R.id.high_fragment_content);
		highFragment.setTimeRange(mTimeRange);
		newUserMatchBtn = (RadioButton) findViewById(R.id.match_type_new_btn);
		highUserMatchBtn = (RadioButton) findViewById(R.id.match_type_high_btn);
		container = (RelativeLayout) findViewById(R.id.match_type_frame_layout);

		sListener = new SingleOnCheckedChangeListener();
		newUserMatchBtn.setOnCheckedChangeListener(sListener);
		highUserMatchBtn.setOnCheckedChangeListener(sListener);
		// Blocks taps on the 高手 button; the listener separately undoes any programmatic selection
		// of it.
		if (masterOpenFlag != 1) {
			highUserMatchBtn.setClickable(false);
		}
		// Any level other than 107 tries the 高手 view. With masterOpenFlag not 1, setChecked(true)
		// fires the listener, which checks 新手 instead and switches back to newsFragment with level
		// 107.
		if (level == 107) {
			changeFragment(highFragment, newsFragment);
			newUserMatchBtn.setChecked(true);
			highUserMatchBtn.setChecked(false);
		} else {
			changeFragment(newsFragment, highFragment);
			highUserMatchBtn.setChecked(true);
			newUserMatchBtn.setChecked(false);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	private void changeFragment(Fragment hideFragment, Fragment showFragment) {
		fragmentManager.beginTransaction().hide(hideFragment).show(showFragment).commit();
	}

	public void onClick(View v) {
	}

	/**
	 * Keeps the two buttons exclusive by hand: each checked event unchecks the other button, and
	 * the resulting unchecked event returns at once.
	 */
	class SingleOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (!isChecked)
				return;
			switch (buttonView.getId()) {
			case R.id.match_type_new_btn:
				// Raises the selected button above its sibling inside container.
				container.bringChildToFront(newUserMatchBtn);
				highUserMatchBtn.setChecked(false);
				changeFragment(highFragment, newsFragment);
				level = 107;
				break;
			case R.id.match_type_high_btn:
				if (masterOpenFlag != 1) {
					highUserMatchBtn.setChecked(false);
					newUserMatchBtn.setChecked(true);
				} else {
					container.bringChildToFront(highUserMatchBtn);
					changeFragment(newsFragment, highFragment);
					newUserMatchBtn.setChecked(false);
					level = 111;
				}
				break;
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		HallInviteHandler.setInviteObserver(new HallInviteHandler.SimpleInviteObserver(this));
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clears the observer only when the activity is finishing; onResume installs a fresh one
		// on every return.
		if (isFinishing()) {
			HallInviteHandler.setInviteObserver(null);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		finish();
		Util.overridePendingTransitionClose(this);
	};

	@Override
	public void setActivityBg() {
		getWindow().setBackgroundDrawableResource(R.drawable.bg);
	}
}
