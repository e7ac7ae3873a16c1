/*
 * Lets the player name a room, set an optional password, pick one of four base-bet labels and, for
 * game type 2, a play mode, then sends a create-room request over the hall socket. The four labels
 * work as a selector: changeSatate highlights one and parses its text into baseChip. The create
 * button checks baseChip against the player's money before createRoom sends it. Touches on the
 * password field and the root view show or hide the soft keyboard. The views are looked up in
 * onActivityCreated, so the click and touch handlers rely on that having run.
 */
package com.lanveria.bigtwopoker.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.ButtonTouchStateListener;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.net.Config;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.socket.hall.callback.impl.HallCreateRoomImpl;
import com.lanveria.bigtwopoker.util.FullScreenLoading;
import com.lanveria.bigtwopoker.util.SocketHelper;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.cdd.R;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class CreateRoomDialog extends DialogFragment implements
		View.OnClickListener, View.OnTouchListener {
	Button bt_cancel, bt_ok;
	EditText et_name, et_password;
	RadioGroup rg;
	Resources res;
	/** 底注 */
	TextView[] textView = new TextView[4];
	/**
	 * Base bet taken from the selected label's text. It stays 0 until changeSatate first runs, and
	 * becomes 20 if the label text is not a number.
	 */
	int baseChip = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The title feature must be requested before the dialog's content is set, so it is done
		// here before the layout is returned. The empty ColorDrawable replaces the default window
		// background.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable());
		res = getResources();
		return inflater.inflate(R.layout.createroom, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The back key closes the dialog, but touches outside it do not.
		setCancelable(true);
		getDialog().setCanceledOnTouchOutside(false);

		// 查找到布局中的控件
		rg = (RadioGroup) getView().findViewById(R.id.radioGroup);
		bt_cancel = (Button) getView().findViewById(R.id.bt_cancel);
		bt_ok = (Button) getView().findViewById(R.id.bt_create);
		et_name = (EditText) getView().findViewById(R.id.et_roomname);
		et_password = (EditText) getView().findViewById(R.id.et_roompass);

		// The room name defaults to the player's nickname.
		et_name.setText(Me.getInstance().mnick);

		// The labels are stored in this order, which fixes the indexes 0 to 3 used by onClick and
		// changeSatate.
		textView[0] = (TextView) getView().findViewById(R.id.textView2);
		textView[1] = (TextView) getView().findViewById(R.id.textView3);
		textView[2] = (TextView) getView().findViewById(R.id.textView4);
		textView[3] = (TextView) getView().findViewById(R.id.textView5);

		// 设置游戏类型(玩法)
		if (Config.getGameType() == 2) {
			// The play-mode group is shown only for game type 2. createRoom still reads the radio
			// group whenever the game type is not 1.
			getView().findViewById(R.id.line_roomtype).setVisibility(
					View.VISIBLE);
		} else {
			getView().findViewById(R.id.line_roomtype).setVisibility(View.GONE);
		}

		// 添加监听器
		addListeners();

		// 默认选择第一个
		changeSatate(0);
	}

	void addListeners() {
		// 设置按钮点击监听器
		ButtonTouchStateListener.$(bt_cancel, bt_ok);

		// The labels share this listener with the buttons, so onClick tells them apart by view id.
		for (int i = 0; i < 4; i++) {
			textView[i].setOnClickListener(this);
		}

		bt_cancel.setOnClickListener(this);
		bt_ok.setOnClickListener(this);

		// A touch on the password field forces the keyboard open (see onTouch).
		et_password.setOnTouchListener(this);

		// 点击触摸空白位置，隐藏输入法
		getView().setOnTouchListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_cancel:
			dismiss();
			break;
		case R.id.textView2:
			changeSatate(0);
			break;
		case R.id.textView3:
			changeSatate(1);
			break;
		case R.id.textView4:
			changeSatate(2);
			break;
		case R.id.textView5:
			changeSatate(3);
			break;
		// Two checks run in order: first a floor of 2000 chips, then money must cover 200 times
		// the base bet. Example: with a base bet of 50 the player needs 10000, so holding 8000
		// fails the second check and the message quotes 10000.
		case R.id.bt_create:

			// 判断资产够创建房间,返回false表示不够
			boolean can = true;
			// 提示消息
			String text = null;

			// 少于2000
			if (Me.getInstance().getMoney() < 2000) {
				can = false;
				text = "\t" + res.getString(R.string.creatroom_failed) + "2000"
						+ res.getString(R.string.creatroom_failed2);
			} else if (baseChip * 200 > Me.getInstance().getMoney()) {
				// 高底注
				can = false;
				text = "\t" + res.getString(R.string.creatroom_failed)
						+ baseChip * 200
						+ res.getString(R.string.creatroom_failed3);
			}

			// 不满足创建房间
			if (!can) {
				// The alert needs a live activity. If the activity is gone or finishing, nothing
				// is shown and the selection is not changed, but creation is still skipped.
				Activity act = getActivity();
				if (act != null && !act.isFinishing()) {
					Util.showAlert(act, true, "提示", text);

					// After a failure the selection moves by money band: above 2000 and below 4000
					// picks index 0, below 10000 picks index 1, otherwise index 2. At exactly 2000
					// or less the selection is left alone.
					if (Me.getInstance().getMoney() > 2000) {
						if (Me.getInstance().getMoney() < 4000) {
							changeSatate(0);
						} else if (Me.getInstance().getMoney() < 10000) {
							changeSatate(1);
						} else {
							changeSatate(2);
						}
					}
				}
				break;
			}

			// Reached only when both money checks pass.
			createRoom();
			break;
		default:
			break;
		}
	}

	/**
	 * Highlights label select and resets the other three, then parses that label's text into
	 * baseChip. select must be 0 to 3.
	 */
	private void changeSatate(int select) {

		for (int i = 0; i < 4; i++) {

			if (i == select) {
				textView[select].setTextColor(0xffffd200);
				textView[select].setBackgroundResource(R.drawable.ante_frame);
			} else {
				textView[i].setTextColor(0xff33b6ec);
				textView[i].setBackgroundResource(0);

			}
		}

		// 获取点击的文本，并转换为数值
		String text = textView[select].getText().toString();
		try {
			baseChip = Integer.parseInt(text);
		} catch (NumberFormatException e) {
			Log.e(this, e);
			// Non-numeric label text is logged and replaced by a base bet of 20, so creation can
			// still go ahead.
			baseChip = 20;
		}

	}

	/**
	 * Dismisses first. The loader and the request follow only if the hall socket is alive;
	 * otherwise the dialog just closes and nothing is sent.
	 */
	void createRoom() {
		dismiss();
		if (App.hallSocketAlive()) {
			int roomType;
			// roomType is 1 when the game type is 1 or the chudadi button is checked, and 2
			// otherwise.
			if(Config.getGameType() == 1){
				roomType = 1;
			} else if (rg.getCheckedRadioButtonId() == R.id.rb_chudadi) {// 普通场，出大的
				roomType = 1;
			} else { // 高倍场(出小的)
				roomType = 2;
			}

			// Tapping the loader's button cancels the pending room login through SocketHelper.
			FullScreenLoading.show(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 取消创建房间
					SocketHelper.cancelLoginRoom();
				}
			});
			FullScreenLoading.setProgressIncreaser(new FullScreenLoading.FullLoadingProgressIncreaser(
					5));
			FullScreenLoading.setText(R.string.creating_room);
			FullScreenLoading.setProgress(0);

			// Reset to false before the request goes out, so the flag reflects only this attempt.
			RoomData.cancelLoginRoom = false;

			// 往服务器发指令创房
			App.hallSocket.sendCreateRoom(roomType, baseChip, et_name.getText()
					.toString(), et_password.getText().toString(),
					new HallCreateRoomImpl(this));

			// Records the room type and base bet as an analytics event, with both values sent as
			// strings.
			Map<String, String> map = new HashMap<String, String>();
			map.put("roomType", roomType + "");
			map.put("baseChip", baseChip + "");
			MobclickAgent.onEvent(App.getInstance().getApplicationContext(),
					"createroom", map);
		}
	}

	/**
	 * Returns false so the touch is not consumed and the views keep their normal touch handling. A
	 * press anywhere except the password field hides the keyboard for that view's window.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// 操作输入法，控制软键盘的显示隐藏
		InputMethodManager imm = (InputMethodManager) App.getInstance()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (v.getId() == R.id.et_roompass) {
			imm.showSoftInput(et_password, InputMethodManager.SHOW_FORCED);
		} else {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		}
		return false;
	}
}
