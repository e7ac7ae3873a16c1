/*
 * Edits the in-room settings held in static RoomSettings fields, using two seek bars and five
 * check boxes in a popup window. The constructor inflates and sizes the window, registers this
 * object as listener for every control and for dismissal, then loads the current values. show
 * reloads them before each display, so the controls always match RoomSettings. Every control
 * change writes straight into RoomSettings; some also notify the sound or tips managers, and
 * RoomSettings.save runs when the popup is dismissed.
 */
package com.lanveria.bigtwopoker.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.data.RoomSettings;
import com.lanveria.bigtwopoker.engine.Game;
import com.lanveria.bigtwopoker.manager.SoundManager;
import com.lanveria.bigtwopoker.manager.UserManager;
import com.lanveria.bigtwopoker.util.ConfigUtil;
import com.lanveria.cdd.R;
import com.umeng.analytics.MobclickAgent;

public class RoomSettingPopup extends PopupWindow implements SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener, PopupWindow.OnDismissListener {
	SeekBar seekbar_yx;
	SeekBar seekbar_yy;
	CheckBox cb_newtip;
	CheckBox cb_express;
	CheckBox cb_silence;
	CheckBox cb_vibrate;
	CheckBox cb_talk;
	private Context mContext;

	public RoomSettingPopup(Context context) {
		super(context);
		mContext = context;
		View roomSettingView = LayoutInflater.from(context).inflate(R.layout.room_settings, null);
		setContentView(roomSettingView);

		// A non-null background is what lets a focusable PopupWindow close on the back key or an
		// outside touch on older platform versions; the empty ColorDrawable adds no visible fill.
		setBackgroundDrawable(new ColorDrawable());
		setFocusable(true);
		setTouchable(true);
		setWidth((int) App.res.getDimension(R.dimen.layx406));
		setHeight((int) App.res.getDimension(R.dimen.layy460));
		update();

		seekbar_yx = (SeekBar) roomSettingView.findViewById(R.id.seekbar_yx);
		seekbar_yy = (SeekBar) roomSettingView.findViewById(R.id.seekbar_yy);
		cb_newtip = (CheckBox) roomSettingView.findViewById(R.id.cb_newtip);
		cb_express = (CheckBox) roomSettingView.findViewById(R.id.cb_express);
		cb_silence = (CheckBox) roomSettingView.findViewById(R.id.cb_silence);
		cb_vibrate = (CheckBox) roomSettingView.findViewById(R.id.cb_vibrate);
		cb_talk = (CheckBox) roomSettingView.findViewById(R.id.cb_talk);

		seekbar_yx.setOnSeekBarChangeListener(this);
		seekbar_yy.setOnSeekBarChangeListener(this);
		cb_newtip.setOnCheckedChangeListener(this);
		cb_express.setOnCheckedChangeListener(this);
		cb_silence.setOnCheckedChangeListener(this);
		cb_vibrate.setOnCheckedChangeListener(this);
		cb_talk.setOnCheckedChangeListener(this);
		setOnDismissListener(this);

		// Listeners are attached before this call, so any control whose stored value differs from
		// its inflated default fires onProgressChanged or onCheckedChanged here. The value written
		// back is the same, but side effects such as analytics events, tip-button updates and
		// sound notifications still run.
		initValues();
	}

	private void initValues() {

		seekbar_yx.setProgress(RoomSettings.yx);
		seekbar_yy.setProgress(RoomSettings.yy);
		cb_newtip.setChecked(RoomSettings.newTip);
		cb_express.setChecked(RoomSettings.express);
		cb_silence.setChecked(RoomSettings.silence);
		cb_vibrate.setChecked(RoomSettings.vibrate);
		cb_talk.setChecked(RoomSettings.isTalkCard);

		setCheckBoxPadding(cb_newtip);
		setCheckBoxPadding(cb_express);
		setCheckBoxPadding(cb_silence);
		setCheckBoxPadding(cb_vibrate);
		setCheckBoxPadding(cb_talk);
	}

	/**
	 * Replaces the check box's button image with a state list: checkbox_yes when checked and
	 * checkbox_no otherwise, each bounded to layx31 wide by layy31 high. It then moves the text
	 * right by that width plus the layy5 gap so the text clears the image.
	 */
	private void setCheckBoxPadding(CheckBox cb) {
		StateListDrawable sd = new StateListDrawable();
		Drawable dr = mContext.getResources().getDrawable(R.drawable.checkbox_yes);
		int hpading = (int) mContext.getResources().getDimension(R.dimen.layx31);
		int wpading = (int) mContext.getResources().getDimension(R.dimen.layy31);
		int testpading = (int) mContext.getResources().getDimension(R.dimen.layy5);
		dr.setBounds(0, 0, hpading, wpading);
		sd.addState(new int[] { android.R.attr.state_checked }, dr);// 设置CheckBox选中时的图片

		dr = mContext.getResources().getDrawable(R.drawable.checkbox_no);
		dr.setBounds(0, 0, hpading, wpading);
		// The empty state set matches every state, and StateListDrawable uses the first matching
		// entry, so this fallback has to be added after the checked entry.
		sd.addState(new int[] {}, dr);// 设置CheckBox未选中时的图片
		cb.setButtonDrawable(sd);
		sd.setBounds(0, 0, hpading, wpading);
		cb.setPadding(hpading + testpading, cb.getPaddingTop(), cb.getPaddingRight(), cb.getPaddingBottom());
	}

	public void show() {
		initValues();
		// Anchored to the game window's decor view and centred vertically; with RIGHT gravity, the
		// x offset of ConfigUtil.getWidth(80) pulls the popup in from the right edge.
		showAtLocation(Game.app.getWindow().getDecorView(), Gravity.RIGHT | Gravity.CENTER_VERTICAL, ConfigUtil.getWidth(80), 0);

	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (seekBar == seekbar_yx) {
			RoomSettings.yx = progress;
		} else if (seekBar == seekbar_yy) {
			RoomSettings.yy = progress;
		}
		// Runs for every progress change, including programmatic ones from initValues, because
		// fromUser is not checked.
		SoundManager.notifySetChanged();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.cb_newtip:
			MobclickAgent.onEvent(App.getInstance(), "room_set_newtip", isChecked ? "true" : "false");	
			RoomSettings.newTip = isChecked;
			if(!RoomSettings.newTip) {
				App.getRoomActivity().getNewtipManager().stopButtonTips();
			}
			break;
		case R.id.cb_express:
			MobclickAgent.onEvent(App.getInstance(), "room_set_express", isChecked ? "true" : "false");
			RoomSettings.express = isChecked;
			UserManager userman = App.getRoomActivity().getUserManager();
			// Tip buttons appear only if expressions are on, the local user is not AI-controlled,
			// and the game has reached calling or a later GameState in enum order. Every other
			// case, including turning the option off, hides them.
			if (RoomSettings.express && !userman.getMyUser().isAI() && RoomData.gameState.compareTo(RoomData.GameState.calling) >= 0) {
				App.getRoomActivity().getTipsManager().showTipButtons();
			} else {
				App.getRoomActivity().getTipsManager().hideTipButtons();
			}
			break;
		case R.id.cb_silence:
			RoomSettings.silence = isChecked;
			// Muting disables both volume sliders but leaves their progress values untouched.
			seekbar_yx.setEnabled(!isChecked);
			seekbar_yy.setEnabled(!isChecked);
			SoundManager.notifySetChanged();
			break;
		case R.id.cb_vibrate:
			RoomSettings.vibrate = isChecked;
			break;
		case R.id.cb_talk:
			RoomSettings.isTalkCard = isChecked;
			break;
		}

	}

	@Override
	public void onDismiss() {
		// Changes reach RoomSettings as soon as a control moves, and this call persists them when
		// the popup closes.
		RoomSettings.save();	
	}

}
