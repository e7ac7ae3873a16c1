/*
 * Chest reward button in the room's bottom-right corner, with a progress count and bar drawn under
 * it. The constructor builds the bar background and label, hides everything, then calls init().
 * init() fetches the chest task on a background thread with a blocking request, shares the result
 * with HallBottomFragment, and sets the image, label, bar and visibility from it. A click with no
 * state refetches, claims through requestMoney() when the task is unfinished and rewardable, and
 * otherwise shows the chest dialog. A successful claim credits the money locally and fetches fresh
 * state.
 */
package com.lanveria.bigtwopoker.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.activity.HallBottomFragment;
import com.lanveria.bigtwopoker.activity.RoomInterface;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.engine.Game;
import com.lanveria.bigtwopoker.engine.UIButton;
import com.lanveria.bigtwopoker.engine.UILabel;
import com.lanveria.bigtwopoker.engine.UIView;
import com.lanveria.bigtwopoker.manager.UserManager;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.php.request.ChestTaskInitRequest;
import com.lanveria.bigtwopoker.net.php.request.ChestTaskRecvRequest;
import com.lanveria.bigtwopoker.net.php.response.ResultChestTaskInit;
import com.lanveria.bigtwopoker.util.AlertHelper;
import com.lanveria.bigtwopoker.util.ConfigUtil;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.bigtwopoker.util.view.GoldDropAnimationView;
import com.lanveria.cdd.R;
import com.umeng.analytics.MobclickAgent;

public class ButtonChest extends UIButton {
	/**
	 * Destination area for the progress bitmap in draw(); init() replaces it with one whose width
	 * follows the progress ratio.
	 */
	private RectF rect = new RectF();
	private Bitmap schuledBitmap;
	
	/**
	 * Latest result from the init or receive request; null until the first background fetch
	 * finishes, which the click handler and draw() check.
	 */
	ResultChestTaskInit init;
	
	UILabel label;
	UIView time_bg;
	
	public ButtonChest() {
		super(0.0F, 0, ConfigUtil.getWidth(91), ConfigUtil.getHeight(75), UIView.Res.$(R.drawable.chest_close));
		setX(ConfigUtil.screenWidth - ConfigUtil.getWidth(107));
		setY(ConfigUtil.screenHeight - ConfigUtil.getHeight(32) - getHeight());
		setClickListener(new ClickListener() {
			@Override
			public void onClick() {
				MobclickAgent.onEvent(App.getInstance().getApplicationContext(), "room_chest_btn");
				// With no state yet there is nothing to claim or show, so a click only starts
				// another fetch.
				if (init == null) {
					startTimeTick();
					return;
				}
				// Tasks that are finished or not yet rewardable open the dialog with the current
				// state instead of claiming.
				if (!init.isOver() && init.isCanReward()) {
					requestMoney();
				} else {
					RoomInterface room = App.getRoomActivity();
					if (room != null) {
						room.getDialogManager().showChestDialog(init);
					}
				}
			}
		});
		
		time_bg = new UIView(0.0F, 0.0F, ConfigUtil.getWidth(99), ConfigUtil.getHeight(22), Res.$(R.drawable.chest_time_bg));
		// The bar background is centered under the chest, touching its bottom edge; the label is
		// then centered on that background.
		time_bg.setPosition(getX() + getWidth() / 2 - time_bg.getWidth() / 2, getY() + getHeight());
		time_bg.setVisible(true);
		label = new UILabel(ConfigUtil.getX(962), ConfigUtil.getWidth(618), " ");
		label.setPosition(time_bg.getX() + time_bg.getWidth() / 2, time_bg.getY() + time_bg.getHeight() / 2);
		label.setTextAlign(UILabel.Align.center);
		label.setTextColor(Color.argb(255, 255, 255, 255));
		label.setTextSize(ConfigUtil.getWidth(15));
		
		// Hidden until init() learns whether the task is over; the overridden setVisible also
		// hides the bar and the label.
		setVisible(false);
		init();
	}
	void closeChest() {
		setImage(ImageState.normal, UIView.Res.$(R.drawable.chest_close));
	}
	void openChest() {
		setImage(ImageState.normal, UIView.Res.$(R.drawable.chest_open));
	}
	public void draw(Canvas canvas) {
		super.draw(canvas);
		time_bg.draw(canvas);
		// The progress bar is drawn between its background and the label, so the count text stays
		// on top.
		if ((init != null) && (!init.isOver()) && (schuledBitmap != null)) {
			canvas.drawBitmap(schuledBitmap, null, rect, paint);
		}
		label.draw(canvas);
	}
	
	private void init() {
		// Tournaments and matches skip the request, so the chest stays hidden there.
		if (!(RoomData.isTour || RoomData.isMatch)) {
			closeChest();
			new Thread() {
				public void run() {
					ChestTaskInitRequest request = new ChestTaskInitRequest();
					// executeBlock waits for the response, which is why this runs on its own
					// thread.
					init = request.executeBlock();
					HallBottomFragment.init = init;
					if (init.success()) {
						if (!init.isOver() && init.isCanReward()) {
							openChest();
						} else {
							closeChest();
						}
					} else {
						closeChest();
					}
					label.setText(convert());
					float nowCount = init.nowcount;
					float stepCount = init.stepcount;
					// The ratio is clamped to at most 1 and stays 0 when stepcount is 0, avoiding
					// a division by zero. Example: nowcount 3, stepcount 4 gives 0.75; 6 of 4
					// clamps to 1.
					float per = 0;
					if (stepCount != 0) {
						per = nowCount / stepCount;
						if (per > 1) {
							per = 1;
						}
					}
					schuledBitmap = Util.getScopeBitmap(R.drawable.room_progress, per);
					
					// Full width is 95 scaled units times the ratio (0.75 gives about 71), with
					// height 18 and a 2-unit shift right and down, so the bar sits inside the 99
					// by 22 background.
					float w = ConfigUtil.getWidth(95);
					w = w * per;
					rect = new RectF(getX() + getWidth() / 2 - time_bg.getWidth() / 2, getY() + getHeight(), getX()
							+ getWidth() / 2 - time_bg.getWidth() / 2 + w, getY() + getHeight()
							+ ConfigUtil.getHeight(18));
					rect.offset(ConfigUtil.getWidth(2), ConfigUtil.getHeight(2));
					if (init.isOver()) {
						setVisible(false);
					} else {
						setVisible(true);
					}
				}
			}.start();
		}
	}
	
	void requestMoney() {
		// No claim in tournaments.
		if (!RoomData.isTour) {
			new Thread() {
				public void run() {
					ChestTaskRecvRequest request = new ChestTaskRecvRequest();
					RoomInterface activity = App.getRoomActivity();
					if (activity != null) {
						init = request.executeBlock();
						HallBottomFragment.init = init;
						final int money = init.money;
						
						// Checked again after the blocking request, since the room may have closed
						// while it waited.
						if (App.getRoomActivity() != null) {
							if (init.success()) {
								// 刷新我的筹码
								
								Game.postToUI(new Runnable() {
									@Override
									public void run() {
										AlertHelper.showToast(App.res.getString(R.string.game_gain) + money + App.res.getString(R.string.gold1));
										GoldDropAnimationView.show(money + "", true);
									}
								});
								// The amount is credited both to the Me singleton and to the
								// room's own user entry.
								Me.getInstance().addMoney(money);
								UserManager userManager = activity.getUserManager();
								userManager.getMyUser().money += money;
								
								closeChest();
								label.setText(convert());
								startTimeTick();
							} else {
								// A failed claim refetches the state, which resets the image,
								// label and bar.
								init();
							}
						}
					}
				}
			}.start();
		}
	}
	
	/**
	 * Despite the name, it only logs the current counts and calls init() to refetch; nothing here
	 * keeps a timer.
	 */
	public synchronized void startTimeTick() {
		if (!RoomData.isTour) {
			if (init != null) {
				Log.d(this, "宝箱开始计时：nowcount:" + init.nowcount + ",stepcount:" + init.stepcount);
			}
			init();
		}
	}

	/**
	 * Produces "nowcount/stepcount", e.g. "3/10"; it needs a non-null init.
	 */
	private String convert() {
		return String.format("%1$d/%2$d", init.nowcount, init.stepcount);

	}
	
	/**
	 * In tournaments all three parts stay hidden whatever value is passed; otherwise chest, bar
	 * and label follow value together.
	 */
	public void setVisible(boolean value) {
		if (RoomData.isTour) {
			super.setVisible(false);
			time_bg.setVisible(false);
			label.setVisible(false);
		} else {
			super.setVisible(value);
			time_bg.setVisible(value);
			label.setVisible(value);
		}
	}

	public ResultChestTaskInit getResultChestTaskInit() {
		return init;
	}
}
