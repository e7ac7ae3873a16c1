/*
 * Shows a non-cancellable dialog with the player's finishing position and the chips won. The left
 * button leaves the room. The right button resets the match game state, re-enables the room
 * toolbar's exit button, and calls the hall match fragment's enterRoom with 107. The room activity
 * and hall activity are both fetched from App at click time, not held.
 */
package com.lanveria.bigtwopoker.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.ButtonTouchStateListener;
import com.lanveria.bigtwopoker.activity.HallActivity;
import com.lanveria.bigtwopoker.activity.RoomInterface;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.cdd.R;

/**
 * 
 * 比赛奖励对话框
 */
public class MatchAwardDialog extends Dialog implements
		android.view.View.OnClickListener {
	private TextView tv_position;
	private TextView tv_money;
	private TextView tv_guanjun;
	private Button bt1, bt2;

	public MatchAwardDialog(Context context, int position, int money) {
		super(context);
		// Window features must be requested before setContentView, so the window is set up first.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable());
		setContentView(R.layout.match_award_dlg);
		setCancelable(false);

		bt1 = (Button) findViewById(R.id.bt_left);
		bt2 = (Button) findViewById(R.id.bt_right);
		tv_position = (TextView) findViewById(R.id.tv_position);
		tv_guanjun = (TextView) findViewById(R.id.tv_guanjun);
		tv_money = (TextView) findViewById(R.id.tv_money);

		tv_position.setText("" + position);
		tv_money.setText("+" + money);
		// tv_guanjun is visible for every position except 1. INVISIBLE keeps its space in the
		// layout.
		if (position != 1) {
			tv_guanjun.setVisibility(View.VISIBLE);
		} else {
			tv_guanjun.setVisibility(View.INVISIBLE);
		}

		ButtonTouchStateListener.$(bt1, bt2);

		bt1.setOnClickListener(this);
		bt2.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// With no room activity, clicks are ignored. No branch dismisses this dialog, and it
		// cannot be cancelled.
		RoomInterface room = App.getRoomActivity();
		if (room == null) {
			return;
		}

		switch (v.getId()) {
		case R.id.bt_left:
			room.exit();
			break;
		case R.id.bt_right:
			RoomData.GameState.resetMatchGameState();
			room.getToolBarManager().bt_exit.setEnabled(true);
			// The hall step is skipped if the hall activity is gone; the reset and the exit-button
			// change have already happened.
			HallActivity hall = App.getHallActivity();
			if(hall != null){
				hall.matchFragment.enterRoom(107);
			}
			break;

		default:
			break;
		}
	}
}
