/*
 * Runs the turn countdown clock: one animated clock sprite and a number label that are moved next
 * to a seat, to the table centre, or to the ready-button row. Each show method first clears any
 * running countdown, then sets clockTime and starts LosetimeTimerTask, which lowers the number
 * once per timer period and plays tick and vibration alerts near the end. showClockInMiddle also
 * schedules jiaodizhuTask, which hands the clock to the landlord's seat when the middle countdown
 * ends. shouldDeduceClockTime, autoPass and cancelAutoPass support passing automatically when my
 * hand has no play.
 */
package com.lanveria.bigtwopoker.manager;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.activity.RoomInterface;
import com.lanveria.bigtwopoker.bean.User;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.data.RoomSettings;
import com.lanveria.bigtwopoker.engine.Animation;
import com.lanveria.bigtwopoker.engine.Manager;
import com.lanveria.bigtwopoker.engine.Stage;
import com.lanveria.bigtwopoker.engine.Timer;
import com.lanveria.bigtwopoker.engine.Timer.Task;
import com.lanveria.bigtwopoker.engine.UIControlledAnimation;
import com.lanveria.bigtwopoker.engine.UILabel;
import com.lanveria.bigtwopoker.engine.UILabel.Align;
import com.lanveria.bigtwopoker.engine.UIView.Res;
import com.lanveria.bigtwopoker.net.Config;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.socket.room.RoomSocket;
import com.lanveria.bigtwopoker.ui.ButtonNoout;
import com.lanveria.bigtwopoker.ui.ButtonReady;
import com.lanveria.bigtwopoker.ui.ButtonReselect;
import com.lanveria.bigtwopoker.util.ConfigUtil;
import com.lanveria.cdd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 时钟管理
 */
public class ClockManager extends Manager {

	/**
	 * Clock size, scaled by ConfigUtil from an 82 by 82 base; set in init before the constructor
	 * builds the views.
	 */
	public int CLOCK_HEIGHT;

	public int CLOCK_WIDTH;

	/**
	 * Clock top-left corners indexed by client seat id; indexes 0 to 3 are filled, so the room
	 * needs at least four seats.
	 */
	public int CLOCK_X[];

	public int CLOCK_Y[];

	/**
	 * Seconds left on the shown countdown; LosetimeTimerTask only decrements it while it is above
	 * 0, so it stops at 0.
	 */
	private int clockTime = 0;

	private UIControlledAnimation clock;

	private UILabel label;

	private LosetimeTimerTask losetimeTask;

	/**
	 * Seat whose turn the clock shows, or -1 for the middle and right clocks, which keeps the
	 * animation from starting at 5 and keeps the per-seat alerts from firing.
	 */
	private int currentSeatId;

	private Task jiaodizhuTask;

	protected void init() {
		CLOCK_WIDTH = ConfigUtil.getWidth(82);
		CLOCK_HEIGHT = ConfigUtil.getHeight(82);

		CLOCK_X = new int[RoomData.getRoomNumOfPeople()];
		// Seat 0 sits just left of its user frame, seat 1 is centred under its frame, seat 2 sits
		// just right of its frame, and seat 3 is centred on the midpoint computed from the action
		// buttons.
		CLOCK_X[0] = UserManager.USER_FRAMES_SIZE_X[0] - CLOCK_WIDTH;
		CLOCK_X[1] = UserManager.USER_FRAMES_SIZE_X[1] + UserManager.USER_FRAMES_SIZE_WIDTH / 2
				- CLOCK_WIDTH / 2;
		CLOCK_X[2] = UserManager.USER_FRAMES_SIZE_X[2] + UserManager.USER_FRAMES_SIZE_WIDTH;
		CLOCK_X[3] = (ButtonNoout.X + ButtonReady.WIDTH + ButtonReselect.X)
				/ 2 - CLOCK_WIDTH / 2;

		CLOCK_Y = new int[RoomData.getRoomNumOfPeople()];
		CLOCK_Y[0] = UserManager.USER_FRAMES_SIZE_Y[0] + UserManager.USER_FRAMES_SIZE_HEIGHT / 2
				- CLOCK_HEIGHT / 2;
		CLOCK_Y[1] = UserManager.USER_FRAMES_SIZE_Y[1] + UserManager.USER_FRAMES_SIZE_HEIGHT;
		CLOCK_Y[2] = UserManager.USER_FRAMES_SIZE_Y[2] + UserManager.USER_FRAMES_SIZE_HEIGHT / 2
				- CLOCK_HEIGHT / 2;
		CLOCK_Y[3] = ButtonReady.Y;
	}

	public int getClockTime() {
		return clockTime;
	}

	public ClockManager(Stage stage) {
		super(stage);
		init();

		final List<Res> list = new ArrayList<Res>();
		list.add(Res.$(R.drawable.clock_1));
		list.add(Res.$(R.drawable.clock_2));
		list.add(Res.$(R.drawable.clock_3));
		list.add(Res.$(R.drawable.clock_4));
		list.add(Res.$(R.drawable.clock_5));
		// Each addAll doubles the frame list, so 5 frames become 10, 20, then 40; at 0.1 per frame
		// one run of the animation lasts 4.0 animation time units.
		list.addAll(list);
		list.addAll(list);
		list.addAll(list);
		Animation<Res> ani = new Animation<Res>(0.1f, list);

		clock = new UIControlledAnimation(0f, 0f, CLOCK_WIDTH, CLOCK_HEIGHT,
				ani);
		clock.setLayerIndex(1);
		// The clock is kept in the stage when its animation ends, so it can be restarted on later
		// turns.
		clock.setAutoRemove(false);

		label = new UILabel(0f, 0f, "0");
		label.setLayerIndex(2);
		label.setTextSize(ConfigUtil.getWidth(23));
		label.setTextColor(0xff000000);

		clock.setClickable(false);
		clock.setVisible(false);
		label.setClickable(false);
		label.setVisible(false);
		addView(clock);
		addView(label);
	}

	private class LosetimeTimerTask extends Task {

		@Override
		public void run() {
			// Runs once per timer period; at 0 it does nothing until a show method sets clockTime
			// again.
			if (clockTime > 0) {
				clockTime--;

				if (label != null) {
					label.setText(clockTime + "");
				}

				if (clockTime == 5 && currentSeatId != -1) {
					clock.start();
				}

				RoomInterface rm = App.getRoomActivity();
				UserManager um = rm.getUserManager();
				// Falls back to seat 3 when there is no UserManager yet.
				int myClientSeatId = 3;
				if (um != null) {
					myClientSeatId = um.getMyClientSeatId();
				}
				
				if (currentSeatId == myClientSeatId) {
					if (clockTime == 3) {
						SoundManager.play(SoundManager.TICK, 2);
					}
					if (clockTime <= 3) {
						User user = null;
						if (um != null) {
							user = um.getMyUser();
						}
						// Vibration is skipped when my user is AI-controlled (托管); a null user
						// still vibrates.
						if (user == null || !user.isAI()) {
							SoundManager.vibrate();
						}
					}
				}

				// When RoomData.isSwap is set, the last-three-seconds tick and vibration play for
				// every seat, not only for my own.
				if (RoomData.isSwap) {
					if (clockTime == 3) {
						SoundManager.play(SoundManager.TICK, 2);
					}
					if (clockTime <= 3) {
						SoundManager.vibrate();
					}
				}
			}
		}
	}

	private void clearTimer() {
		if (losetimeTask != null) {
			losetimeTask.cancel();
			losetimeTask = null;
		}
		if (jiaodizhuTask != null) {
			jiaodizhuTask.cancel();
			jiaodizhuTask = null;
		}

		// Stops the clock animation and rewinds it, so the next countdown starts from its first
		// frame at 5.
		clock.stop();
		clock.reset();
	}

	private void startTimer() {
		if (losetimeTask != null) {
			losetimeTask.cancel();
			losetimeTask = null;
		}
		// jiaodizhuTask is cancelled here too, so any caller that needs it must create it after
		// calling startTimer.
		if (jiaodizhuTask != null) {
			jiaodizhuTask.cancel();
			jiaodizhuTask = null;
		}

		if (!RoomData.isTour) {
			losetimeTask = new LosetimeTimerTask();
			// Countdown runs with a delay and period of 1 timer unit; in tour mode no countdown
			// task is started and the number stays fixed.
			Timer.schedule(losetimeTask, 1, 1);
		}
	}

	public void showClockInMiddle(int time) {
		Log.d(this, "ClockManager.showClockInMiddle:" + time);

		RoomInterface rm = App.getRoomActivity();
		if (rm != null) {
			currentSeatId = -1;
			clearTimer();
			clockTime = time;

			clock.setVisible(true);
			clock.setPosition(
					UserManager.CENTER - CLOCK_WIDTH / 2, ConfigUtil.getY(320) - CLOCK_HEIGHT / 2);

			label.setVisible(true);
			label.setText("" + time);
			label.setPosition(
					clock.getX() + clock.getWidth() / 2.0f, clock.getY() + ConfigUtil.getHeight(44));
			label.setTextAlign(Align.center);

			clearTimer();
			startTimer();

			// Finds the landlord's client seat from RoomData.landlordUserId; it stays -1 when that
			// user is not in the room, and then the scheduled task does nothing.
			UserManager um = rm.getUserManager();
			int localJudge = -1;
			User user = um.getUserByUserId(RoomData.landlordUserId);
			if (user != null) {
				localJudge = user.clientSeatId;
			}

			final int landlordSeatId = localJudge;
			if (jiaodizhuTask != null) {
				jiaodizhuTask.cancel();
			}
			// Created after startTimer, which would otherwise cancel it. When it fires it switches
			// the game to playing, moves the clock to the landlord's seat with the out-card
			// timeout, enables the AI button outside tour mode, and for my own landlord turn shows
			// the action buttons with pass and tip disabled.
			jiaodizhuTask = new Task() {

				@Override
				public void run() {
					Log.d(this, "叫地主结束，把钟显示给该用户");
					RoomInterface rm = App.getRoomActivity();
					if (rm != null) {
						if (landlordSeatId != -1) {
							RoomData.gameState = RoomData.GameState.playing;
							RoomData.isCanOutCard = true;
							showClock(landlordSeatId,
									RoomData.outCardTimeOut);
							if (!RoomData.isTour)
								rm.getToolBarManager().bt_ai.setEnabled(true);
							if (RoomData.landlordUserId == Me.getInstance().mid) {
								rm.getActionManager().showActionButton();
								rm.getActionManager().bt_noout.setEnabled(false);
								rm.getActionManager().bt_tip.setEnabled(false);
							}
							// 出牌提示新手引导
							if (RoomSettings.newTip) {
								rm.getNewtipManager().startHuadongTip(0, 0);
							}
						}
					}

				}
			};

			if (!RoomData.isTour) {
				// Fires after the same time value the middle countdown counts down from, so the
				// hand-over happens about when the number reaches 0.
				Timer.schedule(jiaodizhuTask, time);
			}
		}
	}

	/**
	 * 在己方右边显示倒计时,(比赛场倒计时，与准备一个Y高度)
	 */
	public void showClockInMyRight(int time) {
		Log.d(this, "ClockManager.showClockInMyRight:" + time);

		RoomInterface rm = App.getRoomActivity();
		if (rm != null) {
			currentSeatId = -1;
			clearTimer();
			clockTime = time;

			clock.setVisible(true);
			clock.setPosition(UserManager.CENTER - CLOCK_WIDTH / 2, ButtonReady.Y);

			label.setVisible(true);
			label.setText("" + time);
			label.setPosition(clock.getX() + clock.getWidth() / 2.0f, clock.getY()
					+ ConfigUtil.getHeight(44));
			label.setTextAlign(Align.center);

			clearTimer();
			startTimer();

			UserManager um = rm.getUserManager();
			int localJudge = -1;
			User user = um.getUserByUserId(RoomData.landlordUserId);
			if (user != null) {
				localJudge = user.clientSeatId;
			}

			if (jiaodizhuTask != null) {
				jiaodizhuTask.cancel();
			}

			if (!RoomData.isTour) {
				if (jiaodizhuTask != null) {
					// 这里不再赋予处理
					Timer.schedule(jiaodizhuTask, time);
				}
			}
		}
	}

	public void showClock(int clientSeatId, int time) {
		Log.d("ClockManager", "showClock。clientSeatId:" + clientSeatId
				+ ",time:" + time);
		clearTimer();
		RoomData.isCanOutCard = true;
		currentSeatId = clientSeatId;
		clockTime = time;
		// Only a seat id from 0 to the room size minus one moves the clock and starts the
		// countdown.
		if (currentSeatId >= 0 && currentSeatId < RoomData.getRoomNumOfPeople()) {
			clock.setPosition(CLOCK_X[clientSeatId], CLOCK_Y[clientSeatId]);
			clock.setVisible(true);
			label.setVisible(true);
			label.setText("" + time);
			label.setPosition(CLOCK_X[clientSeatId] + CLOCK_WIDTH / 2, clock.getY() + ConfigUtil.getHeight(44));
			label.setTextAlign(Align.center);
			startTimer();
		}

		// 托管
		UserManager um = App.getRoomActivity().getUserManager();
		int myClientSeatId = um.getMyClientSeatId();
		if (clientSeatId == myClientSeatId && um.getMyUser().isAI()) {// 自己
			label.setVisible(false);
			clock.setVisible(false);
		}else {
			label.setVisible(true);
			clock.setVisible(true);
		}

	}

	public boolean shouldDeduceClockTime() {
		boolean shouldDeduce = false;
		RoomInterface rm = App.getRoomActivity();
		if (rm != null && !RoomData.isTour
				&& RoomData.currentTurn == Me.getInstance().mid) {
			if (Config.isAutoPass) {
				if (rm.getCardManager().autoTip(false)) {
					shouldDeduce = false;
				} else {
					shouldDeduce = true;
				}
			} else {
				if (!rm.getCardManager().autoTip(false)) {
					int myCardCount = rm.getCardManager().getMyCardsBytes()
							.size();

					if (RoomData.isNewTurn) {
						shouldDeduce = false;
					} else if (RoomData.lastCards != null
							&& RoomData.lastCards.length == 1) {
						if (RoomData.lastCards[0] == 50) {
							if (RoomData.pokerType == 1) {
								shouldDeduce = true;
							} else if (myCardCount < 5) {
								shouldDeduce = true;
							} else {
								shouldDeduce = false;
							}
						} else {
							shouldDeduce = false;
						}
					} else if (RoomData.lastCards != null) {
						// 不是单张
						if (myCardCount < RoomData.lastCards.length) {
							shouldDeduce = true;
						} else {
							shouldDeduce = false;
						}
					}
				}
			}
		}

		return shouldDeduce;
	}

	/**
	 * Guards autoPassTask so concurrent autoPass and cancelAutoPass calls replace or cancel one
	 * pending pass at a time.
	 */
	private final Object lock_autopass = new Object();

	private Task autoPassTask = null;

	public void autoPass() {
		synchronized (lock_autopass) {
			if (autoPassTask != null) {
				autoPassTask.cancel();
			}
			// Each call replaces any pending pass, so only the latest one is sent, 3 timer units
			// later, and only if the room socket is connected then.
			autoPassTask = new Task() {

				@Override
				public void run() {
					RoomSocket socket = App.roomSocket;
					if (socket != null && socket.isConnected()) {
						socket.sendPass();
					}
				}
			};

			Timer.schedule(autoPassTask, 3);
		}
	}

	public void cancelAutoPass() {
		synchronized (lock_autopass) {
			if (autoPassTask != null) {
				autoPassTask.cancel();
			}
			autoPassTask = null;
		}
	}

	public void hideClock() {
		clearTimer();
		label.setVisible(false);
		clock.setVisible(false);
	}

	@Override
	public void dispose() {
		// Cancels the countdown and jiaodizhuTask before the base dispose, and any pending auto
		// pass after it.
		clearTimer();
		super.dispose();
		cancelAutoPass();
	}

}
