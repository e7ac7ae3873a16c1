/*
 * Builds and drives the room's right-hand toolbar and the panels drawn over the table: exit,
 * settings, AI, chat, chest, task and review buttons, a clock, a network-status icon, the
 * base-chip label and a private-room badge. Two timers run side by side. The engine Timer
 * refreshes the clock and sequences the tip banners, while a java.util.Timer pings the room socket
 * and recolours the status icon by how fast the echo returns. The tip, match-waiting,
 * match-position and table-count panels are created on their first show call and kept in fields,
 * and RoomData state chooses which texts appear. dispose is the only place the echo timer is
 * cancelled.
 */
package com.lanveria.bigtwopoker.manager;

import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.engine.Manager;
import com.lanveria.bigtwopoker.engine.Stage;
import com.lanveria.bigtwopoker.engine.Timer;
import com.lanveria.bigtwopoker.engine.UIButton;
import com.lanveria.bigtwopoker.engine.UILabel;
import com.lanveria.bigtwopoker.engine.UIMultiLineLabel;
import com.lanveria.bigtwopoker.engine.UIView;
import com.lanveria.bigtwopoker.net.socket.room.callback.RoomEchoCallback;
import com.lanveria.bigtwopoker.ui.ButtonAI;
import com.lanveria.bigtwopoker.ui.ButtonChat;
import com.lanveria.bigtwopoker.ui.ButtonChest;
import com.lanveria.bigtwopoker.ui.ButtonExit;
import com.lanveria.bigtwopoker.ui.ButtonReview;
import com.lanveria.bigtwopoker.ui.ButtonSettings;
import com.lanveria.bigtwopoker.ui.ButtonTask;
import com.lanveria.bigtwopoker.util.AlertHelper;
import com.lanveria.bigtwopoker.util.ConfigUtil;
import com.lanveria.bigtwopoker.util.TimeCaculator;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.cdd.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimerTask;

public class ToolBarManager extends Manager {

	/**
	 * Left edge of the toolbar strip: the bar is a scaled 91 wide and sits flush against the right
	 * screen edge. Other panels treat X as the width of the play area to its left and centre
	 * themselves at (X - width) / 2.
	 */
	public static final int X = ConfigUtil.screenWidth - ConfigUtil.getWidth(91);
	/**
	 * Centres the scaled 470-high bar vertically; with a 720 screen height and getHeight(470)
	 * returning 470, Y = (720 - 470) / 2 = 125.
	 */
	public static final int Y = (ConfigUtil.screenHeight - ConfigUtil.getHeight(470)) / 2;
	public ButtonTask bt_task;
	public UIButton bt_exit;
	public UIButton bt_settings;
	public UIButton bt_ai;
	public UIButton bt_chat;
	public ButtonChest bt_chest;
	private UILabel label_time;
	private UIButton ui_netstatus;
	private UILabel label_basechip;
	private UIView ui_private_bg;
	private UILabel ui_private_text;
	private UILabel ui_label;
	private UIView ui_tips_bg;
	public UIButton bt_review;

	/**
	 * Guards the echo timer and the pending yellow/red tasks, which are touched from the echo
	 * timer thread, from the echo callback and from dispose.
	 */
	private final Object lock_timer = new Object();

	public ToolBarManager(Stage parent) {
		super(parent);

		// echoTask already exists here because Java runs field initializers before the constructor
		// body. It first fires after 2000 ms and then every 5000 ms.
		synchronized (lock_timer) {
			timer = new java.util.Timer("RoomEchoTimer");
			timer.schedule(echoTask, 2000, 5000);
		}

		UIView bg = new UIView(X, Y, ConfigUtil.getWidth(91), ConfigUtil.getHeight(470), UIView.Res.$(R.drawable.toolbar_bg));
		addView(bg);

		// The task and review buttons start hidden and the AI button starts disabled; nothing in
		// this class changes those states afterward.
		bt_task = new ButtonTask();
		bt_task.setVisible(false);
		addView(bt_task);

		bt_review = new ButtonReview();
		bt_review.setVisible(false);
		addView(bt_review);

		bt_exit = new ButtonExit();
		addView(bt_exit);

		bt_settings = new ButtonSettings();
		addView(bt_settings);

		bt_ai = new ButtonAI();
		bt_ai.setEnabled(false);
		addView(bt_ai);

		bt_chat = new ButtonChat();
		addView(bt_chat);

		bt_chest = new ButtonChest();
		addView(bt_chest);

		label_time = new UILabel(ConfigUtil.getX(936), ConfigUtil.getY(15), "");
		label_time.setTextColor(Color.rgb(0, 125, 187));
		label_time.setTextSize(ConfigUtil.getWidth(28));
		addView(label_time);

		// Refreshes the clock at once and then every 10 units of the engine Timer. sdf is already
		// set because field initializers run before the constructor body.
		Timer.schedule(new Timer.Task() {
			@Override
			public void run() {
				Date date = new Date();
				String sdate = sdf.format(date);
				label_time.setText(sdate);
			}

		}, 0f, 10f);

		ui_netstatus = new UIButton(0.0f, 0, ConfigUtil.getWidth(50), ConfigUtil.getHeight(50), UIView.Res.$(R.drawable.network_green));
		// Places the icon just left of the clock label, overlapping it by a scaled 5, and lifts it
		// by a third of its height so it sits level with the text.
		ui_netstatus.setPosition(label_time.getX() - ui_netstatus.getWidth() + ConfigUtil.getWidth(5), label_time.getY() - ui_netstatus.getHeight() / 3.0f + ConfigUtil.getHeight(2));
		ui_netstatus.setClickListener(new UIButton.ClickListener() {
			@Override
			public void onClick() {
				// netStatus is absent until an echo reply or a warning task sets it, so clicks
				// before then show nothing. The values 1, 2 and 3 match the green, orange and red
				// images set by the echo callback, YellowTask and RedTask.
				Object netStatus = ui_netstatus.getUserData("netStatus");
				if (netStatus != null) {
					int netStatus_i = (Integer) netStatus;
					switch (netStatus_i) {
						case 1: {
							AlertHelper.showToast(App.res.getString(R.string.room_net_good));
						}
							break;
						case 2: {
							AlertHelper.showToast(App.res.getString(R.string.room_net_late));
						}
							break;
						case 3: {
							AlertHelper.showToast(App.res.getString(R.string.room_net_bad));
						}
							break;
					}
				}

			}
		});
		addView(ui_netstatus);

		label_basechip = new UILabel(10.0f, 10.0f, "");

		label_basechip.setTextColor(Color.argb(255, 0, 125, 187));
		label_basechip.setTextSize(ConfigUtil.getWidth(24));
		label_basechip.setBold(true);
		// Wraps the base-chip text at a scaled width of 300; setBasechip fills it right away and
		// can be called again to refresh it.
		label_basechip.setIsMulitLineText(true, ConfigUtil.getWidth(300));
		addView(label_basechip);
		setBasechip();

		// Only private rooms get a centred badge with the room id; hidePrivateBg takes it away
		// again.
		if (RoomData.privateRoomId != null) {
			ui_private_bg = new UIView(0.0f, ConfigUtil.getMidY(180), ConfigUtil.getWidth(272), ConfigUtil.getHeight(146), UIView.Res.$(R.drawable.private_bg));
			ui_private_bg.setX(UserManager.CENTER - ui_private_bg.getWidth() / 2.0f);
			ui_private_bg.setClickable(false);
			addView(ui_private_bg);

			ui_private_text = new UILabel(0.0f, 0.0f, App.res.getString(R.string.text_createroom_id) + RoomData.privateRoomId);
			ui_private_text.setPosition(ui_private_bg.getX() + ui_private_bg.getWidth() / 2.0f, ui_private_bg.getY() + ConfigUtil.getHeight(80));
			ui_private_text.setTextAlign(UILabel.Align.center);
			ui_private_text.setTextColor(Color.rgb(40, 170, 220));
			ui_private_text.setTextSize(ConfigUtil.getWidth(22));
			addView(ui_private_text);
		}
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
	}

	/**
	 * Removes and nulls both badge views, so repeated calls do nothing; only the constructor
	 * creates them.
	 */
	public void hidePrivateBg() {
		if (ui_private_bg != null) {
			ui_private_bg.remove();
			ui_private_bg = null;
		}
		if (ui_private_text != null) {
			ui_private_text.remove();
			ui_private_text = null;
		}
	}

	/**
	 * The resource string takes two format arguments: the base chip rendered by
	 * Util.numbertostring, and the multiplier prefixed with " X", so an allTimes of 4 yields "
	 * X4".
	 */
	public void setBasechip() {// 设置底注和翻倍
		if( label_basechip != null ){
			String str = App.res.getString(R.string.room_di_zhu_txt);
			str = String.format(str, Util.numbertostring(RoomData.baseChip), " X"+RoomData.allTimes);
			label_basechip.setText(str);
		}
	}

	/**
	 * Runs on the echo timer thread 3000 ms after an echo is sent, unless a reply cancels it
	 * first, and marks the connection bad (status 3, red).
	 */
	class RedTask extends TimerTask {
		@Override
		public void run() {
			ui_netstatus.setUserData("netStatus", 3);
			ui_netstatus.setImage(null, UIView.Res.$(R.drawable.network_red));
		}
	}

	/**
	 * Runs 1500 ms after an echo is sent, unless a reply cancels it first, and marks the
	 * connection late (status 2, orange).
	 */
	class YellowTask extends TimerTask {
		@Override
		public void run() {
			ui_netstatus.setUserData("netStatus", 2);
			ui_netstatus.setImage(null, UIView.Res.$(R.drawable.network_orange));
		}
	}

	/**
	 * Threshold for the elapsed reading from timeCaculator; a reply restores the green icon only
	 * when that reading is below it.
	 */
	final static private int echoTimeout = 1000000000;

	private java.util.Timer timer;
	/**
	 * Each tick with a live room socket arms an orange warning at 1500 ms and a red one at 3000
	 * ms, then starts the stopwatch and sends an echo. A reply within 1500 ms cancels both
	 * warnings, so the icon never leaves its current state. A reply between 1500 and 3000 ms comes
	 * after orange is shown but still cancels red. No reply leaves the icon red until a later echo
	 * succeeds. While the socket is not alive nothing is sent and the icon keeps its last state.
	 */
	final TimerTask echoTask = new TimerTask() {
		@Override
		public void run() {
			if (App.roomSocketAlive()) {
				synchronized (lock_timer) {
					// timer is null once dispose has run. Scheduling on a cancelled
					// java.util.Timer throws IllegalStateException, so this check and the
					// scheduling share the lock with dispose.
					if (timer != null) {
						yellowTask = new YellowTask();
						redTask = new RedTask();
						timer.schedule(yellowTask, 1500);
						timer.schedule(redTask, 3000);
					}

				}
				// The stopwatch starts after the warnings are armed and just before the echo is
				// sent, so the reading in onReceiveEcho spans the round trip.
				timeCaculator.start();
				App.roomSocket.sendEcho(echoCallback);
			}
		}
	};

	final RoomEchoCallback echoCallback = new RoomEchoCallback() {
		@Override
		public void onReceiveEcho() {
			// Stopping before taking the lock keeps any wait for the lock out of the measured
			// time.
			timeCaculator.stop();
			synchronized (lock_timer) {
				// Cancelling only stops tasks that have not run yet. An orange or red icon that is
				// already showing stays until the check below sets green.
				if (yellowTask != null)
					yellowTask.cancel();
				if (redTask != null)
					redTask.cancel();

				if (timeCaculator.get() < echoTimeout) {
					ui_netstatus.setUserData("netStatus", 1);
					ui_netstatus.setImage(null, UIView.Res.$(R.drawable.network_green));
				}
			}

		}
	};

	private YellowTask yellowTask;
	private RedTask redTask;

	private final TimeCaculator timeCaculator = new TimeCaculator();

	/**
	 * Cancels echoTask and the whole timer under the lock, then nulls timer so an echo tick
	 * already in progress skips arming new warnings.
	 */
	@Override
	public void dispose() {
		super.dispose();
		synchronized (lock_timer) {
			echoTask.cancel();
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
		}
	}

	/**
	 * HH:mm gives a 24-hour clock such as 09:05 or 21:30.
	 */
	final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

	/**
	 * Set by callers to cut showTips2 short. It is read when the first thinking tip expires and
	 * cleared once honoured.
	 */
	private boolean isHideTips2 = false;

	public void setIsHideTips2(boolean ishideTips2) {
		this.isHideTips2 = ishideTips2;
	}

	/**
	 * Shows a thinking tip for half of landlordTimeOut, then a rule hint for another half. For
	 * pokerType 1 the hint is fang3 when RoomData.isFirst is true and shang otherwise; any other
	 * type gets mei3. Tournament rooms skip all of this. hideThinkTime nulls both views, so each
	 * phase builds them afresh.
	 */
	public void showTips2() {
		if (RoomData.isTour)
			return;
		showThinkTime(App.res.getString(R.string.room_tips_thinking));
		Timer.schedule(new Timer.Task() {
			@Override
			public void run() {
				hideThinkTime();
				if (isHideTips2) {
					isHideTips2 = false;
					return;
				}
				if (RoomData.pokerType == 1) {
					Log.d("ToolBarManager", "roomdata.pokerytype=1,isfirst:" + RoomData.isFirst);
					showThinkTime(RoomData.isFirst ? App.res.getString(R.string.room_tips_fang3) : App.res.getString(R.string.room_tips_shang));
					Timer.schedule(new Timer.Task() {
						@Override
						public void run() {
							hideThinkTime();
						}
					}, RoomData.landlordTimeOut / 2);
				} else {
					showThinkTime(App.res.getString(R.string.room_tips_mei3));
					Timer.schedule(new Timer.Task() {
						@Override
						public void run() {
							hideThinkTime();
						}
					}, RoomData.landlordTimeOut / 2);
				}
			}
		}, RoomData.landlordTimeOut / 2);

	}

	/**
	 * The label's anchor is computed once from the background's centre. The background is always
	 * recentred on UserManager.CENTER after resizing, so that centre stays valid as the text and
	 * width change.
	 */
	private void showThinkTime(String txt) {// 显示等待提示
		ensureUiTipsBg(ConfigUtil.getY(400), ConfigUtil.getWidth(450));
		if (ui_label == null) {
			ui_label = new UILabel(0.0f, 0.0f, "");
			ui_label.setTextSize(ConfigUtil.getWidth(25));
			float x = ui_tips_bg.getX() + ui_tips_bg.getWidth() / 2.0f;
			float y = ui_tips_bg.getY() + ui_tips_bg.getHeight() / 2.0f;
			ui_label.setPosition((int) x, (int) y);// 设置位置
			ui_label.setTextAlign(UILabel.Align.center);
			addView(ui_label);
		}
		ui_label.setText(txt);
		// Fits the background to the text plus a scaled padding of 30, then recentres it
		// horizontally.
		ui_tips_bg.setWidth(ui_label.getTextWidth() + ConfigUtil.getWidth(30));
		ui_tips_bg.setX(UserManager.CENTER - ui_tips_bg.getWidth() / 2.0f);
	}

	/**
	 * Removes and nulls the label and the shared tips background, which also takes away the
	 * background that showTips centres its label on.
	 */
	public void hideThinkTime() {// 隐藏
		if (ui_label != null) {
			ui_label.remove();
			ui_label = null;
		}
		if (ui_tips_bg != null) {
			ui_tips_bg.remove();
			ui_tips_bg = null;
		}
	}

	/**
	 * y and w apply only when the background is created, so whichever of showThinkTime (y 400) or
	 * showTips (y 180) builds it first fixes its vertical position until it is removed.
	 */
	private void ensureUiTipsBg(float y, float w) {// 已经有就不创建
		if (ui_tips_bg == null) {
			ui_tips_bg = new UIView(0.0f, 0.0f, UIView.Res.$(R.drawable.tip2_bg));
			ui_tips_bg.setSize(w, ConfigUtil.getHeight(48));
			ui_tips_bg.setPosition(UserManager.CENTER - ui_tips_bg.getWidth() / 2.0f, y);
			addView(ui_tips_bg);
		}
		ui_tips_bg.setVisible(true);
	}

	private UILabel ui_tips_label;
	private String[] tips;
	private int currentIndex = 0;
	private Timer.Task showTipsTask;

	/**
	 * Shows one entry of the tips array per call and reschedules itself on the engine Timer after
	 * 3 units. The banner keeps rotating until cancelTips runs or the game reaches calling or a
	 * later state. Only non-tournament rooms of pokerType 1 show it.
	 */
	public void showTips() {// 显示提示
		if (RoomData.pokerType != 1)
			return;
		if (RoomData.isTour)
			return;
		// Any game state comparing at or after calling stops the rotation and drops the pending
		// task.
		if (RoomData.gameState.compareTo(RoomData.GameState.calling) >= 0) {
			if (showTipsTask != null) {
				showTipsTask.cancel();
				showTipsTask = null;
			}
			return;
		}

		// Cancelling the previous task keeps at most one pending rotation, even when showTips is
		// called while a chain is already running.
		if (showTipsTask != null) {
			showTipsTask.cancel();
			showTipsTask = null;
		}

		String[] array = App.res.getStringArray(R.array.tips);
		tips = array;
		ensureUiTipsBg(ConfigUtil.getY(180), ConfigUtil.getWidth(420));

		if (ui_tips_label == null) {
			ui_tips_label = new UILabel(0.0f, 0.0f, "");

			addView(ui_tips_label);
		}
		ui_tips_label.setTextAlign(UILabel.Align.center);// 居中位置
		ui_tips_label.setWidth(ConfigUtil.getWidth(400));
		ui_tips_label.setTextSize(ConfigUtil.getWidth(25));
		// Shows the current entry, then advances the index and wraps it to 0 past the end. With
		// three tips, index 2 shows tips[2], becomes 3 and is reset to 0 for the next call.
		String str = tips[currentIndex];
		currentIndex += 1;
		ui_tips_label.setText(str);

		ui_tips_bg.setWidth(ui_tips_label.getTextWidth() + ConfigUtil.getWidth(30));

		ui_tips_bg.setX(UserManager.CENTER - ui_tips_bg.getWidth() / 2.0f);

		// The label is recentred every call because the background width follows each tip's text
		// width.
		float x = ui_tips_bg.getX() + ui_tips_bg.getWidth() / 2.0f;
		float y = ui_tips_bg.getY() + ui_tips_bg.getHeight() / 2.0f;
		ui_tips_label.setPosition((int) x, (int) y);
		if (currentIndex >= tips.length) {
			currentIndex = 0;
		}
		showTipsTask = new Timer.Task() {// 定时器
			@Override
			public void run() {
				showTips();
			}
		};
		Timer.schedule(showTipsTask, 3);
	}

	/**
	 * Stops the rotation and removes the tip label and the shared background; a later showTips or
	 * showThinkTime builds them again.
	 */
	public void cancelTips() {
		if (showTipsTask != null) {
			showTipsTask.cancel();
		}
		showTipsTask = null;
		removeView(ui_tips_label);
		ui_tips_label = null;
		removeView(ui_tips_bg);
		ui_tips_bg = null;
	}

	private UIView match_waiting_bg;
	private UILabel match_waiting_label1;
	private UILabel match_waiting_label2;

	/**
	 * Builds the waiting panel on first use, centred in the area left of the toolbar, then
	 * refreshes both lines on every call. Line two places RoomData.matchCurrentUserNum between two
	 * resource strings, so calling again updates the player count.
	 */
	public void showMatchWaiting() {
		if (match_waiting_bg == null) {
			match_waiting_bg = new UIView(0.0f, 0.0f, UIView.Res.$(R.drawable.match_room_waiting_bg));
			match_waiting_bg.setSize(ConfigUtil.getWidth(566), ConfigUtil.getHeight(152)); // size
			int x = (int) (X - match_waiting_bg.getWidth()) / 2;// 工具栏左侧区域居中
			int y = ConfigUtil.getY(180);
			match_waiting_bg.setPosition(x, y);
			addView(match_waiting_bg);
		}

		if (match_waiting_label1 == null) {
			match_waiting_label1 = new UILabel(0.0f, 0.0f, "");
			float x = match_waiting_bg.getX() + match_waiting_bg.getWidth() / 2.0f;
			float y = (int) match_waiting_bg.getY() + ConfigUtil.getHeight(40);

			match_waiting_label1.setTextAlign(UILabel.Align.center);
			match_waiting_label1.setPosition(x, y);
			match_waiting_label1.setTextSize(ConfigUtil.getWidth(25));
			match_waiting_label1.setTextColor(Color.WHITE);
			addView(match_waiting_label1);
		}

		if (match_waiting_label2 == null) {
			match_waiting_label2 = new UILabel(0.0f, 0.0f, "");
			float x = match_waiting_bg.getX() + match_waiting_bg.getWidth() / 2.0f;
			int y = (int) match_waiting_bg.getY() + ConfigUtil.getHeight(100);

			match_waiting_label2.setTextAlign(UILabel.Align.center);
			match_waiting_label2.setPosition(x, y);
			match_waiting_label2.setTextSize(ConfigUtil.getWidth(25));
			match_waiting_label2.setTextColor(Color.WHITE);
			addView(match_waiting_label2);
		}
		match_waiting_bg.setVisible(true);
		match_waiting_label1.setText(App.res.getString(R.string.match_room_waiting_msg1));
		match_waiting_label1.setVisible(true);
		match_waiting_label2.setText(App.res.getString(R.string.match_room_waiting_msg21) + RoomData.matchCurrentUserNum + App.res.getString(R.string.match_room_waiting_msg22));
		match_waiting_label2.setVisible(true);
	}

	/**
	 * Only hides the views; they stay in place for the next showMatchWaiting.
	 */
	public void hideMatchWaiting() {
		if (match_waiting_bg != null)
			match_waiting_bg.setVisible(false);
		if (match_waiting_label1 != null)
			match_waiting_label1.setVisible(false);
		if (match_waiting_label2 != null)
			match_waiting_label2.setVisible(false);
	}

	private UIView ui_match_round;
	private UILabel ui_match_round_label1;
	private UILabel ui_match_round_label2;
	private UILabel ui_match_round_label3;

	/**
	 * Does nothing until the game state compares at or after calling. It builds a centred
	 * three-line panel once and refills it on each call. Line one names the match stage, line two
	 * the round and my rank as position/total, and line three the rule for that round.
	 */
	public void showMatchPosition() {// 显示比赛位置
		if (RoomData.gameState.compareTo(RoomData.GameState.calling) >= 0) {
			if (ui_match_round == null) {
				ui_match_round = new UIView(0, 0, UIView.Res.$(R.drawable.match_round_intro_bg));
				ui_match_round.setSize(ConfigUtil.getWidth(384), ConfigUtil.getHeight(150));
				int x = UserManager.CENTER - (int) ui_match_round.getWidth() / 2;
				int y = ConfigUtil.getY(180);
				ui_match_round.setPosition(x, y);
				addView(ui_match_round);
			}

			if (ui_match_round_label1 == null) {
				ui_match_round_label1 = new UILabel(0, 0, "");
				ui_match_round_label1.setTextSize(ConfigUtil.getWidth(25));
				ui_match_round_label1.setTextAlign(UILabel.Align.center);// 居中
				float x = ui_match_round.getX() + ui_match_round.getWidth() / 2.0f;
				float y = ui_match_round.getY();
				ui_match_round_label1.setPosition((int) x, y);
				addView(ui_match_round_label1);
			}

			if (ui_match_round_label2 == null) {
				ui_match_round_label2 = new UILabel(0, 0, "");
				ui_match_round_label2.setTextAlign(UILabel.Align.center);// 居中
				ui_match_round_label2.setTextSize(ConfigUtil.getWidth(25));
				float x = ui_match_round.getX() + ui_match_round.getWidth() / 2.0f;
				float y = ui_match_round.getY() + ConfigUtil.getHeight(40);
				ui_match_round_label2.setPosition((int) x, y);
				addView(ui_match_round_label2);
			}

			if (ui_match_round_label3 == null) {
				ui_match_round_label3 = new UILabel(0, 0, "");
				ui_match_round_label3.setTextAlign(UILabel.Align.center);// 居中
				ui_match_round_label3.setTextSize(ConfigUtil.getWidth(25));
				float x = ui_match_round.getX() + ui_match_round.getWidth() / 2.0f;
				float y = ui_match_round.getY() + ConfigUtil.getHeight(80);
				ui_match_round_label3.setPosition((int) x, y);
				addView(ui_match_round_label3);
			}

			String text = null;
			String[] tipsStr = App.res.getStringArray(R.array.room_round_times);
			// matchTimes 1 to 4 index the array directly, so matchTimes 3 shows tipsStr[3]. Zero,
			// negatives and values above 4 fall back to tipsStr[0].
			switch (RoomData.matchTimes) {
				case 1:
					text = tipsStr[RoomData.matchTimes];
					break;
				case 2:
					text = tipsStr[RoomData.matchTimes];
					break;
				case 3:
					text = tipsStr[RoomData.matchTimes];
					break;
				case 4:
					text = tipsStr[RoomData.matchTimes];
					break;
				default:
					text = tipsStr[0];
					break;
			}
			ui_match_round.setVisible(true);
			ui_match_round_label1.setText(text);
			ui_match_round_label1.setVisible(true);

			int position = RoomData.MatchData.getMyPosition();// 显示我的位置
			int total = RoomData.MatchData.total();
			switch (RoomData.matchRound) {
				case 1: {
					text = App.res.getString(R.string.match_room_round1);
				}
					break;
				case 2: {
					text = App.res.getString(R.string.match_room_round2);
				}
					break;
				case 3: {
					text = App.res.getString(R.string.match_room_round3);
				}
					break;
			}
			// text carries over from the round switch. Round 2 with position 5 of 12 gives the
			// round-2 text, then the position message, then "5/12".
			text = text + getString(R.string.match_room_position_tip_msg1) + position + "/" + total;
			ui_match_round_label2.setText(text);
			ui_match_round_label2.setVisible(true);

			switch (RoomData.matchRound) {
				case 1: {// 第一轮保级线是底注的
					// Round one shows a threshold of a quarter of baseChip times matchBaseValue,
					// truncated to int: baseChip 100 and matchBaseValue 10 give 250.
					text = getString(R.string.match_room_position_tip_msg2) + (int) (RoomData.baseChip * RoomData.matchBaseValue * 0.25) + getString(R.string.match_room_position_tip_msg3);
				}
					break;
				case 2: {
					text = getString(R.string.match_room_position_tip_msg4);
				}
					break;
				case 3: {
					text = getString(R.string.match_room_position_tip_msg5);
				}
					break;
			}
			ui_match_round_label3.setText(text);
			ui_match_round_label3.setVisible(true);
		}
	}

	/**
	 * Hides all four match-round views without removing them and skips any that were never
	 * created.
	 */
	public void hideMatchPosition() {
		if (ui_match_round != null) {
			ui_match_round.setVisible(false);
		}
		if (ui_match_round_label1 != null) {
			ui_match_round_label1.setVisible(false);
		}
		if (ui_match_round_label2 != null) {
			ui_match_round_label2.setVisible(false);
		}
		if (ui_match_round_label3 != null) {
			ui_match_round_label3.setVisible(false);
		}
	}

	private UIView ui_match_end_waiting;
	private UIMultiLineLabel ui_match_end_waiting_label1;
	private UILabel ui_match_end_waiting_label2;
	private UIMultiLineLabel ui_match_end_waigint_label3;

	/**
	 * Builds the end-of-round panel once, then picks line one from the table count and round.
	 * Tables left before round 3 shows the count between msg1 and msg2; no tables left before
	 * round 3 shows msg3; round 3 or later shows msg4. For example, matchTableCount 4 in round 2
	 * shows msg1 + 4 + msg2, while round 3 shows msg4 even with tables left.
	 */
	public void showMatchTableCount() {
		if (ui_match_end_waiting == null) {
			ui_match_end_waiting = new UIView(0.0f, 0.0f, UIView.Res.$(R.drawable.match_end_waiting_bg));
			ui_match_end_waiting.setSize(ConfigUtil.getWidth(566), ConfigUtil.getHeight(262)); // size
			float x = (X - ui_match_end_waiting.getWidth()) / 2;// 工具栏左侧区域居中
			float y = ConfigUtil.getY(160);
			ui_match_end_waiting.setPosition((int) x, (int) y);
			addView(ui_match_end_waiting);
		}

		if (ui_match_end_waiting_label1 == null) {
			ui_match_end_waiting_label1 = new UIMultiLineLabel(0.0f, 0.0f, "");
			// Both multi-line labels start a scaled 20 in from the panel's left edge and wrap at
			// their set widths, while label2 is a single centred line.
			float x = ui_match_end_waiting.getX() + ConfigUtil.getX(20);
			float y = ui_match_end_waiting.getY() + ConfigUtil.getY(30);

			ui_match_end_waiting_label1.setPosition((int) x, (int) y);
			ui_match_end_waiting_label1.setWidth(ConfigUtil.getWidth(540));
			ui_match_end_waiting_label1.setTextColor(Color.WHITE);
			ui_match_end_waiting_label1.setTextAlign(Layout.Alignment.ALIGN_CENTER);

			ui_match_end_waiting_label1.setTextSize(ConfigUtil.getWidth(25));
			addView(ui_match_end_waiting_label1);
		}

		if (ui_match_end_waiting_label2 == null) {
			ui_match_end_waiting_label2 = new UILabel(0.0f, 0.0f, "");
			float x = ui_match_end_waiting.getX() + ui_match_end_waiting.getWidth() / 2.0f;
			float y = ui_match_end_waiting.getY() + ConfigUtil.getHeight(120);

			ui_match_end_waiting_label2.setPosition((int) x, (int) y);
			ui_match_end_waiting_label2.setTextSize(ConfigUtil.getWidth(25));
			ui_match_end_waiting_label2.setTextAlign(UILabel.Align.center);// 居中
			addView(ui_match_end_waiting_label2);
		}

		if (ui_match_end_waigint_label3 == null) {
			ui_match_end_waigint_label3 = new UIMultiLineLabel(0.0f, 0.0f, "");
			float x = ui_match_end_waiting.getX() + ConfigUtil.getX(20);
			float y = ui_match_end_waiting.getY() + ConfigUtil.getY(170);

			ui_match_end_waigint_label3.setPosition((int) x, (int) y);
			ui_match_end_waigint_label3.setWidth(ConfigUtil.getWidth(510));
			ui_match_end_waigint_label3.setTextColor(Color.rgb(133, 179, 218));
			ui_match_end_waigint_label3.setTextSize(ConfigUtil.getWidth(20));
			addView(ui_match_end_waigint_label3);
		}
		ui_match_end_waiting.setVisible(true);

		if (RoomData.matchTableCount > 0 && RoomData.matchRound < 3) {
			ui_match_end_waiting_label1.setText(getString(R.string.match_room_tablecount_tip_msg1) + RoomData.matchTableCount + getString(R.string.match_room_tablecount_tip_msg2));
		} else if (RoomData.matchRound < 3) {
			ui_match_end_waiting_label1.setText(getString(R.string.match_room_tablecount_tip_msg3));
		} else {
			ui_match_end_waiting_label1.setText(getString(R.string.match_room_tablecount_tip_msg4));
		}
		ui_match_end_waiting_label1.setVisible(true);
		ui_match_end_waiting_label2.setText(getString(R.string.match_room_tablecount_tip_msg5));
		ui_match_end_waiting_label2.setVisible(true);
		ui_match_end_waigint_label3.setText(getString(R.string.match_room_tablecount_tip_msg6));
		ui_match_end_waigint_label3.setVisible(true);
	}

	/**
	 * Hides the panel and its three labels but keeps them for reuse, skipping any that were never
	 * created.
	 */
	public void hideMatchTableCount() {
		if (ui_match_end_waiting != null) {
			ui_match_end_waiting.setVisible(false);
		}

		if (ui_match_end_waiting_label1 != null) {
			ui_match_end_waiting_label1.setVisible(false);
		}

		if (ui_match_end_waiting_label2 != null) {
			ui_match_end_waiting_label2.setVisible(false);
		}

		if (ui_match_end_waigint_label3 != null) {
			ui_match_end_waigint_label3.setVisible(false);
		}
	}

	/**
	 * Shorthand for App.res.getString, used by the match panels.
	 */
	private String getString(int resId) {
		return App.res.getString(resId);
	}
}
