/*
 * Shows a grid of match games loaded from saved preferences and lets the player open a match's
 * detail screen or join it through the hall socket. Each cell's buttons depend on the game's bopen
 * flag. For level 111 they also depend on this fragment's openFlag and match time range, which the
 * host sets through setMatchOPenStatusAndTime and which are kept across recreation through the
 * saved state. Joining stores the base chip and room level in RoomData, shows a cancelable
 * progress dialog and sends a join request. Cancelling that dialog removes the socket callbacks
 * and closes the room socket.
 */
package com.lanveria.bigtwopoker.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.ButtonTouchStateListener;
import com.lanveria.bigtwopoker.bean.MatchGame;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.socket.hall.HallSocket;
import com.lanveria.bigtwopoker.net.socket.hall.callback.impl.HallJoinGameImpl;
import com.lanveria.bigtwopoker.net.socket.room.RoomSocket;
import com.lanveria.bigtwopoker.util.AlertHelper;
import com.lanveria.bigtwopoker.util.Prefs;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.cdd.R;

import java.util.ArrayList;
import java.util.List;

public class HallMatchFragment extends Fragment {
	Adapter adapter;
	private GridView grid;
	private List<MatchGame> list;
	/**
	 * Only the value 1 unlocks the level-111 cell; -1 is the default until the host supplies a
	 * status.
	 */
	private int openFlag = -1;
	/**
	 * Time range text for the level-111 match, shown in its cell and passed to
	 * MatchContentFragment.isStartMatch to decide whether play can start.
	 */
	private String mMatchTimeRange = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.hall_match, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (savedInstanceState != null) {
			openFlag = savedInstanceState.getInt("openFlag");
			mMatchTimeRange = savedInstanceState.getString("MatchTime");

			// A restored open flag is not used without its time range, so a null or empty range
			// falls back to the -1 default.
			if (mMatchTimeRange == null || mMatchTimeRange.equals("")) {
				openFlag = -1;
			}
		}

		// The games are copied into a local list that the adapter and both level lookups read.
		list = new ArrayList<MatchGame>();
		list.addAll(Prefs.getMatchGames());
		grid = (GridView) getView().findViewById(R.id.gridview);
		adapter = new Adapter();
		grid.setAdapter(adapter);
	}

	private BaseActivity getBaseActivity() {
		BaseActivity act = (BaseActivity) getActivity();

		return act;
	}

	/**
	 * Passes level, time range and open flag to MatchActivity, then plays the open transition on
	 * the host activity.
	 */
	private void enterDetail(MatchGame game) {
		Intent intent = new Intent(getActivity(), MatchActivity.class);
		intent.putExtra("level", game.level);
		intent.putExtra("timeRange", mMatchTimeRange);
		intent.putExtra("openFlag", openFlag);
		startActivity(intent);

		Util.overridePendingTransitionOpen(getBaseActivity());
	}

	/**
	 * 高手賽(111)需判斷比賽時間，其他比賽先確認報名
	 */
	private void requestGame(final MatchGame game) {
		// Nothing happens while the bankrupt dialog is showing or the fragment is detached.
		if (!HallActivity.isShowBankruptDialog()) {
			BaseActivity act = getBaseActivity();
			if (act != null) {
				if (game.level == 111) {
					// The time is checked again here because a cell's button state was set when it
					// was last drawn and may be out of date.
					if (MatchContentFragment.isStartMatch(mMatchTimeRange)) {
						enterRoom(game);
					} else {
						AlertHelper.showAlert(getActivity(), getString(R.string.match_no_start_txt));
					}
				} else {
					Util.showAlert(act, true, null, getBaseActivity().getString(R.string.match_join_dlg_msg), null, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							enterRoom(game);
						}
					}, getString(R.string.cancel), Util.newEmptyViewClickListener());
				}
			}
		}
	}

	private void cancelEnterRoom() {
		// Flags the login as cancelled in RoomData, drops all hall callbacks, then detaches and
		// closes the room socket and clears App.roomSocket so a later join opens a new one.
		RoomData.cancelLoginRoom = true;
		HallSocket hall = App.hallSocket;
		if (hall != null) {
			hall.removeAllCallbacks();
		}
		RoomSocket room = App.roomSocket;
		if (room != null) {
			room.removeAllCallbacks();
			room.setSocketEvent(null);
			room.setRoomSocketCallback(null);
			room.close();
			App.roomSocket = null;
		}
	}

	/**
	 * Scans every game and keeps the last one whose level matches, so with duplicate levels the
	 * later entry wins; an unknown level does nothing.
	 */
	public void requestGame(int level) {
		MatchGame game = null;
		for (int i = 0; i < list.size(); i++) {
			MatchGame mg = list.get(i);
			if (mg.level == level) {
				game = mg;
			}
		}
		if (game != null) {
			requestGame(game);
		}
	}

	/**
	 * Same lookup as requestGame(int), but joins directly without the bankrupt, confirmation or
	 * time checks.
	 */
	public void enterRoom(int level) {
		MatchGame game = null;
		for (int i = 0; i < list.size(); i++) {
			MatchGame mg = list.get(i);
			if (mg.level == level) {
				game = mg;
			}
		}
		if (game != null) {
			enterRoom(game);
		}
	}

	private void enterRoom(final MatchGame game) {
		BaseActivity act = getBaseActivity();
		HallSocket hallSocket = App.hallSocket;
		// Returns silently when the fragment is detached or no hall socket exists.
		if (act == null || hallSocket == null) {
			return;
		}
		int i;
		// Level 111 is sent as room level 8; every other level is sent unchanged, e.g. 107 stays
		// 107.
		if (game.level == 111) {
			i = 8;
		} else {
			i = game.level;
		}

		RoomData.baseChip = game.value;
		RoomData.roomLevel = i;
		// Clears the cancel flag left by any earlier cancelled attempt before starting a new join.
		RoomData.cancelLoginRoom = false;

		act.showProgressDialog("", true);
		// Backing out of the progress dialog runs cancelEnterRoom.
		act.setProgressDialogOnCancelgListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				cancelEnterRoom();
			}
		});
		// Sends the chosen room level with the player's current money; HallJoinGameImpl receives
		// the reply.
		hallSocket.sendJoinGame(i, Me.getInstance().getMoney(), 0, new HallJoinGameImpl());
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Redraws the grid when the fragment is shown again, so button states reflect the current
		// time and open flag.
		if (isActivityAlive() && !hidden && adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	private boolean isActivityAlive() {
		Activity act = getActivity();

		return act != null && !act.isFinishing();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt("openFlag", openFlag);
		outState.putString("MatchTime", mMatchTimeRange);
		super.onSaveInstanceState(outState);
	}

	public void setMatchOPenStatusAndTime(int openFlag, String matchTimeRange) {
		// Ignored when the activity is gone or finishing; otherwise stores the status and time
		// range and redraws every cell.
		if (isActivityAlive()) {
			this.openFlag = openFlag;
			mMatchTimeRange = matchTimeRange;

			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Builds one cell per game; getItem and getItemId return fixed null and 0, so callers index
	 * list directly.
	 */
	private class Adapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.hall_match_item, null);
			}

			final MatchGame game = list.get(position);
			ImageView iv_name = (ImageView) convertView.findViewById(R.id.spaceName);
			TextView tv_num = (TextView) convertView.findViewById(R.id.num);
			tv_num.setText(R.string.match_hall_item_new_full16);
			TextView match_time = (TextView) convertView.findViewById(R.id.match_time);
			// Formats the window with two-digit fields, e.g. 9, 5, 21, 30 becomes 09:05-21:30;
			// level 111 replaces this text with mMatchTimeRange below.
			match_time.setText(String.format("%1$02d:%2$02d-%3$02d:%4$02d", game.starthour, game.startminute, game.endhour, game.endminute));

			View layer = convertView.findViewById(R.id.halltable_layer);
			View coming = convertView.findViewById(R.id.iv_coming);
			Button bt_detail = (Button) convertView.findViewById(R.id.bt_detail);
			Button bt_begin = (Button) convertView.findViewById(R.id.bt_begin);
			// Recycled cells can carry a background and listeners from another game, so these are
			// reset before the cell is configured.
			bt_begin.setBackgroundResource(R.drawable.bt_green);
			bt_detail.setOnClickListener(null);
			bt_begin.setOnClickListener(null);
			// 高手赛等级111
			if (game.level == 107)
				iv_name.setImageResource(R.drawable.hall_table_match_xinshou);
			else if (game.level == 111) {
				tv_num.setText(Html.fromHtml("在<font color='#ffff00'>100</font>場進行比賽,最高獎勵80,000金幣"));
				match_time.setText(mMatchTimeRange);
				iv_name.setImageResource(R.drawable.hall_table_match_gaoshou);
			}
			else
				iv_name.setImageBitmap(null);
			// A closed game, or an open level-111 game whose openFlag is not 1, shows the coming
			// overlay, hides the description and gets no click listeners.
			if (game.bopen == 1) {
				if (game.level == 111 && openFlag != 1) {
					coming.setVisibility(View.VISIBLE);
					layer.setVisibility(View.VISIBLE);
					tv_num.setVisibility(View.INVISIBLE);
				} else {
					tv_num.setVisibility(View.VISIBLE);
					coming.setVisibility(View.INVISIBLE);
					layer.setVisibility(View.INVISIBLE);

					ButtonTouchStateListener.$(bt_detail);
					bt_detail.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							enterDetail(game);
						}
					});
					bt_begin.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							requestGame(game);
						}
					});

					if (game.level == 111) {
						bt_begin.setText("免費進場");

						// Outside the match time the level-111 start button is greyed and has no
						// click or touch listener until the grid is redrawn.
						if (MatchContentFragment.isStartMatch(mMatchTimeRange) == false) {
							bt_begin.setOnTouchListener(null);

							ButtonTouchStateListener.black(bt_begin);
							bt_begin.setOnClickListener(null);
						} else {
							ButtonTouchStateListener.restore(bt_begin);
							ButtonTouchStateListener.$(bt_begin);
						}
					} else {
						bt_begin.setText("報名");

						ButtonTouchStateListener.restore(bt_begin);
						ButtonTouchStateListener.$(bt_begin);
					}
				}
			} else {
				coming.setVisibility(View.VISIBLE);
				layer.setVisibility(View.VISIBLE);
				tv_num.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}
	}
}
