/*
 * Runs the daily login-reward dialog: a full-screen row of day tiles, a receive button and a
 * button that starts a game. newInstance may pass in a check result; otherwise onStart asks the
 * server with a CheckDayRewardRequest and draws once the callback stores the response. Pressing
 * receive sends a ReceiveDayRewardRequest. Its callback updates the shared UserStaticData flags,
 * broadcasts EVENT_DAYREWARD_RECEIVED, credits the gold when flag is 1, and redraws. All drawing
 * reads checkResult: days positions the tiles, and button 1 marks today's reward as still
 * receivable.
 */
package com.lanveria.bigtwopoker.dialog;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.ButtonTouchStateListener;
import com.lanveria.bigtwopoker.activity.BaseActivity;
import com.lanveria.bigtwopoker.activity.HallActivity;
import com.lanveria.bigtwopoker.activity.LoginActivity;
import com.lanveria.bigtwopoker.data.UserStaticData;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.php.request.AbstractPHPRequest;
import com.lanveria.bigtwopoker.net.php.request.CheckDayRewardRequest;
import com.lanveria.bigtwopoker.net.php.request.ReceiveDayRewardRequest;
import com.lanveria.bigtwopoker.net.php.response.ResultBeanCheckDayReward;
import com.lanveria.bigtwopoker.net.php.response.ResultBeanReceiveDayReward;
import com.lanveria.bigtwopoker.util.AlertHelper;
import com.lanveria.bigtwopoker.util.EventBroadCaster;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.bigtwopoker.util.view.GoldDropAnimationView;
import com.lanveria.cdd.R;
import com.umeng.analytics.MobclickAgent;

public class UpdateDayRewardDialog extends DialogFragment implements View.OnClickListener {
	private final static String TAG = "UpdateDayRewardDialog";
	private LinearLayout reward_content;

	private Button recvRewardBt;
	private Button closeBt;
	private Button beginBt;
	/**
	 * Drives every tile and button; it stays null until newInstance supplies it or the check
	 * request succeeds.
	 */
	private ResultBeanCheckDayReward checkResult; // 登录返回结果
	@SuppressWarnings("unused")
	private ResultBeanReceiveDayReward reward; // 领取返回结果

	public static UpdateDayRewardDialog newInstance(ResultBeanCheckDayReward result) {
		UpdateDayRewardDialog newRewardDlg = new UpdateDayRewardDialog();
		// Set directly rather than through fragment arguments. A fragment recreated by the system
		// therefore starts with null here, and onStart falls back to checkReward.
		newRewardDlg.checkResult = result;
		return newRewardDlg;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Window setup happens here because the title feature must be requested before the
		// dialog's content is set.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable());
		getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
		DisplayMetrics displayMetrics = App.res.getDisplayMetrics();
		// Stretches the dialog window to the full display size reported by App.res.
		layoutParams.width = displayMetrics.widthPixels;
		layoutParams.height = displayMetrics.heightPixels;
		getDialog().getWindow().setAttributes(layoutParams);
		return inflater.inflate(R.layout.new_day_reward_dlg, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		MobclickAgent.onEvent(getActivity(), "loginreward_dlg_open");

		initView();
	}	

	private void initView() {
		recvRewardBt = (Button) getView().findViewById(R.id.recv_reward_bt);
		closeBt = (Button) getView().findViewById(R.id.bt_close);
		beginBt = (Button) getView().findViewById(R.id.begin_bt);

		recvRewardBt.setOnClickListener(this);
		closeBt.setOnClickListener(this);
		beginBt.setOnClickListener(this);

		reward_content = (LinearLayout) getView().findViewById(R.id.reward_content);

		ButtonTouchStateListener.$(recvRewardBt, closeBt, beginBt);
	}		

	@Override
	public void onStart() {
		super.onStart();
		// onStart runs each time the fragment becomes visible, so the layout is rebuilt, or the
		// check request repeated, every time.
		if (checkResult != null) {
			initValue();
		} else {
			checkReward();
		}
	}

	/**
	 * Returns an empty string instead of throwing when the resource lookup fails, for example
	 * while the fragment is not attached.
	 */
	public String getResString(int textResId) {
		String str = "";

		try {
			str = getString(textResId);
		} catch (Exception exceprion) {
		}

		return str;
	}

	private void initValue() {
		initDayRewardLayout();
		// Button 0 means nothing is left to receive: the receive button is hidden and the
		// start-game button is shown instead.
		if (checkResult.button == 0) {
			recvRewardBt.setVisibility(View.INVISIBLE);
			beginBt.setVisibility(View.VISIBLE);
		} else {
			beginBt.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Rebuilds the tile row from reward[1] to reward[len-1], skipping reward[0]. rewardState 0
	 * draws the received stamp, 1 a smaller day image, and 2 a full-size image for a reward that
	 * can be received now. Example with days=3 and button=1: tiles 1 and 2 are state 0, tile 3
	 * uses the receive layout in state 2, tile 4 uses the normal layout in state 1, and tiles 5
	 * and 6 are state 1.
	 */
	private void initDayRewardLayout() {
		reward_content.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(reward_content.getContext());
		
		if(checkResult != null){
			int len = checkResult.reward.length;
			int days = checkResult.days;
	
			int rewardState;
			
			View pointView;
			LinearLayout rewardItem;
			for (int i = 1; i < len; i++) {
				
				// Tile 6 stands for every day from the sixth on. For example, days=8 with button=1
				// gives tiles 1 to 5 state 0 and tile 6 state 2.
				if(days >= 6 && i == 6){
					
					if (checkResult.button == 1) {
						rewardState = 2;
						rewardItem = (LinearLayout) inflater.inflate(R.layout.new_day_reward_recv_item, null);
						reward_content.addView(rewardItem);
					} else {
						rewardState = 1;
						rewardItem = (LinearLayout) inflater.inflate(R.layout.new_day_reward_future_item, null);
						reward_content.addView(rewardItem);
						}
				} else if (i == days) {
					if (checkResult.button == 1) {
						rewardState = 2;
						rewardItem = (LinearLayout) inflater.inflate(R.layout.new_day_reward_recv_item, null);
						reward_content.addView(rewardItem);
					} else {
						rewardState = 0;
						rewardItem = (LinearLayout) inflater.inflate(R.layout.new_day_reward_normal_item, null);
						reward_content.addView(rewardItem);
					}
				} else if (i == days + 1) {
					rewardState = 1;
					if (checkResult.button == 1) {
						rewardItem = (LinearLayout) inflater.inflate(R.layout.new_day_reward_normal_item, null);
					} else {
						rewardItem = (LinearLayout) inflater.inflate(R.layout.new_day_reward_future_item, null);
					}
					reward_content.addView(rewardItem);
					
				} else {
					if (i < days) {
						rewardState = 0;
					} else {
						rewardState = 1;
					}

					rewardItem = (LinearLayout) inflater.inflate(R.layout.new_day_reward_normal_item, null);
					reward_content.addView(rewardItem);
				}
				// Spacers layx15 wide separate the tiles; no spacer follows tile 6.
				if(i != 6){
					int w = (int) App.res.getDimension(R.dimen.layx15);
					pointView = new View(getActivity());
					pointView.setLayoutParams(new ViewGroup.LayoutParams(w, 1));// 锚点
					reward_content.addView(pointView);// 第一个要添加后才能设置属性
				}
				
				initUnitValue(rewardItem, i, rewardState);// 设置属性
			}
		}
	}

	/**
	 * Fills one tile: the day label from the some_day_txt format, the reward text reward[index],
	 * and the image. The image is the fixed-size has_reward stamp for state 0, or the per-day
	 * drawable sized by setLayoutParams otherwise.
	 */
	private void initUnitValue(LinearLayout rewardItem, int index, int rewardState) {
		rewardItem.setBackgroundColor(Color.TRANSPARENT);
		String rewardValue = checkResult.reward[index];
		TextView tv_days = (TextView) rewardItem.findViewById(R.id.tv_day);
		tv_days.setText(String.format(getString(R.string.some_day_txt), index));
		TextView tv_value = (TextView) rewardItem.findViewById(R.id.tv);
		tv_value.setText(rewardValue);
		ImageView imageView = (ImageView) rewardItem.findViewById(R.id.reward);
		ViewGroup.LayoutParams fl = imageView.getLayoutParams();
		if (rewardState != 0) {
			// The drawable is looked up by name, day_rward_0 plus the index. If no such drawable
			// exists, getIdentifier returns 0 and the background is cleared.
			int resId = getResources().getIdentifier("day_rward_0" + index, "drawable", App.getInstance().getPackageName());
			imageView.setBackgroundResource(resId);
			setLayoutParams(index, fl, rewardState);
			imageView.setLayoutParams(fl);
		} else {
			imageView.setBackgroundResource(R.drawable.has_reward);
			int width = (int) getResources().getDimension(R.dimen.layx91);
			int height = (int) getResources().getDimension(R.dimen.layx32);
			fl.width = width;
			fl.height = height;
			imageView.setLayoutParams(fl);
		}
	}

	/**
	 * State 2 uses each day's full dimension pair; any other state uses 80% of it, truncated to
	 * int. For example, index 1 becomes layx108*0.8 by layx62*0.8. Indexes outside 1 to 6 keep the
	 * inflated size.
	 */
	private void setLayoutParams(int index, ViewGroup.LayoutParams fl, int rewardState) {
		if (rewardState == 2) {
			switch (index) {
			case 1:
				fl.width = (int) getResources().getDimension(R.dimen.layx108);
				fl.height = (int) getResources().getDimension(R.dimen.layx62);
				break;
			case 2:
				fl.width = (int) getResources().getDimension(R.dimen.layx89);
				fl.height = (int) getResources().getDimension(R.dimen.layx88);
				break;
			case 3:
				fl.width = (int) getResources().getDimension(R.dimen.layx103);
				fl.height = (int) getResources().getDimension(R.dimen.layx85);
				break;
			case 4:
				fl.width = (int) getResources().getDimension(R.dimen.layx127);
				fl.height = (int) getResources().getDimension(R.dimen.layx91);
				break;
			case 5:
				fl.width = (int) getResources().getDimension(R.dimen.layx126);
				fl.height = (int) getResources().getDimension(R.dimen.layx103);
				break;
			case 6:
				fl.width = (int) getResources().getDimension(R.dimen.layx120);
				fl.height = (int) getResources().getDimension(R.dimen.layx135);
				break;
			default:
				break;
			}
		} else {
			switch (index) {
			case 1:
				fl.width = (int) (getResources().getDimension(R.dimen.layx108)* 0.8f);
				fl.height = (int) (getResources().getDimension(R.dimen.layx62)* 0.8f);
				break;
			case 2:
				fl.width = (int) (getResources().getDimension(R.dimen.layx89)* 0.8f);
				fl.height = (int) (getResources().getDimension(R.dimen.layx88)* 0.8f);
				break;
			case 3:
				fl.width = (int) (getResources().getDimension(R.dimen.layx103)* 0.8f);
				fl.height = (int) (getResources().getDimension(R.dimen.layx85)* 0.8f);
				break;
			case 4:
				fl.width = (int) (getResources().getDimension(R.dimen.layx127)* 0.8f);
				fl.height = (int) (getResources().getDimension(R.dimen.layx91)* 0.8f);
				break;
			case 5:
				fl.width = (int) (getResources().getDimension(R.dimen.layx126)* 0.8f);
				fl.height = (int) (getResources().getDimension(R.dimen.layx103)* 0.8f);
				break;
			case 6:
				fl.width = (int) (getResources().getDimension(R.dimen.layx120)* 0.8f);
				fl.height = (int) (getResources().getDimension(R.dimen.layx135)* 0.8f);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_close:
			// DialogFragment.dismiss can throw after the activity has saved its state; such
			// exceptions are ignored here.
			try {
				dismiss();
			} catch (Exception e) {
			}			
			break;
		case R.id.recv_reward_bt:
			MobclickAgent.onEvent(getActivity(), "loginreward_receive_gold");
			receiveReward();
			break;
		case R.id.begin_bt:
			try {
				dismiss();
			} catch (Exception e) {
			}
			// The game starts only when a hall activity exists; from other screens this button
			// just closes the dialog.
			HallActivity hallAct = App.getHallActivity();
			if(hallAct != null){
				hallAct.cdd.enterGame();
			}
			break;
		default:
			break;
		}
	}

	/** 检查每日奖励，向php请求数据 */
	private void checkReward() {
		// Assumes the host is a BaseActivity; the request is skipped when the host is gone or
		// finishing.
		final BaseActivity act = (BaseActivity) getActivity();
		if (act != null && !act.isFinishing()) {
			CheckDayRewardRequest request = new CheckDayRewardRequest();
			request.setCallback(new AbstractPHPRequest.PHPRequestCallback<ResultBeanCheckDayReward>() {
				@Override
				public void onPHPFinish(ResultBeanCheckDayReward result) {
					// The response can arrive after the fragment is removed, in which case nothing
					// is updated.
					if (!isAdded())
						return;
					act.dismissProgressdialog();
					if (!result.success()) {
						Util.showToast(R.string.network_fail);
					} else {
						// Caches the result app-wide, clears shouldCheckDayReward, and mirrors
						// button 1 into hasDayReward before drawing.
						UserStaticData.checkReward = result;
						UserStaticData.shouldCheckDayReward = false;
						if (result.button == 1) {
							UserStaticData.hasDayReward = true;
						} else {
							UserStaticData.hasDayReward = false;
						}
						checkResult = result;
						initValue();
					}
				}
			});
			act.executePHPRequest(App.res.getString(R.string.day_reward_checking), request, true);
		}
	}

	/** 领取奖励 */
	private void receiveReward() {
		final BaseActivity act = (BaseActivity) getActivity();
		if (act != null && !act.isFinishing()) {
			ReceiveDayRewardRequest request = new ReceiveDayRewardRequest();
			request.setCallback(new AbstractPHPRequest.PHPRequestCallback<ResultBeanReceiveDayReward>() {
				@Override
				public void onPHPFinish(ResultBeanReceiveDayReward result) {
					if (!isAdded())
						return;
					act.dismissProgressdialog();
					if (!result.success()) {
						AlertHelper.showToast(App.res.getString(R.string.day_reward_receive_fail));
					} else {
						reward = result;

						// Caps the streak at 6 to match the last tile: days=9 gives 6, while
						// days=4 stays 4.
						int day = 6;
						if (result.days < 6) {
							day = result.days;
						}
						//领取成功/隐藏领取按钮/更新checkResult
						UserStaticData.hasDayReward = false;
						// Clears the app-wide cached check result along with the reward flag;
						// other screens learn of the change through the broadcast event.
						UserStaticData.checkReward = null;
						EventBroadCaster.sendEvent("EVENT_DAYREWARD_RECEIVED");
						// Only flag 1 credits the gold and marks today as received in checkResult,
						// where button 0 brings up the start button. It also stores the receive
						// time under key receve in the dailay_notice preferences.
						if (result.flag == 1) {
							Me.getInstance().addMoney(result.loginMoney);									
							checkResult.days = day;
							checkResult.button = 0;
							initValue();
							SharedPreferences p = App.getInstance().getSharedPreferences("dailay_notice", 0);
							p.edit().putLong("receve", System.currentTimeMillis())
									.commit();
							GoldDropAnimationView.show("" + result.loginMoney, true);
						}
						// Redraws in every success case. When flag is not 1, checkResult is
						// unchanged, so the same state is drawn again.
						initValue();
						Activity activity = getActivity();
						// Only a hall host has its bottom money display refreshed here; a login
						// host gets nothing extra.
						if (activity instanceof LoginActivity) {

						} else if (activity instanceof HallActivity) {
							HallActivity ativity = (HallActivity) activity;
							ativity.bottomFragment.refreshMoney();
						}
					}
				}
			});
			act.executePHPRequest(App.res.getString(R.string.receive_reward), request, true);
		}
	}
}
