/*
 * Plays beginner hints in the room. startButtonTips builds a bubble and steps it through the exit,
 * settings, AI and chat buttons, four seconds apart. It does this only while RoomSettings.newTip
 * is on. Each step slides the bubble in and schedules the next step in the shared task field. The
 * last step removes the bubble and nulls it. startHuadongTip and startTuopaiTip show
 * swipe-to-select and drag-to-play images with one shared animated hand, and each hides after four
 * seconds. showSwapCardTip shows a swap banner with a hand sweeping across it, removed when the
 * sweep ends.
 */
package com.lanveria.bigtwopoker.manager;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.data.RoomSettings;
import com.lanveria.bigtwopoker.engine.Manager;
import com.lanveria.bigtwopoker.engine.Stage;
import com.lanveria.bigtwopoker.engine.Timer;
import com.lanveria.bigtwopoker.engine.UILabel;
import com.lanveria.bigtwopoker.engine.UIView;
import com.lanveria.bigtwopoker.engine.action.Action;
import com.lanveria.bigtwopoker.engine.action.FadeIn;
import com.lanveria.bigtwopoker.engine.action.MoveBy;
import com.lanveria.bigtwopoker.engine.action.MoveTo;
import com.lanveria.bigtwopoker.engine.action.OnActionCompleted;
import com.lanveria.bigtwopoker.engine.action.Parallel;
import com.lanveria.bigtwopoker.engine.action.Repeat;
import com.lanveria.bigtwopoker.ui.ButtonAI;
import com.lanveria.bigtwopoker.ui.ButtonChat;
import com.lanveria.bigtwopoker.ui.ButtonExit;
import com.lanveria.bigtwopoker.ui.ButtonSettings;
import com.lanveria.bigtwopoker.util.ConfigUtil;
import com.lanveria.cdd.R;

public class NewtipManager extends Manager {
	public NewtipManager(Stage stage) {
		super(stage);
	}

	/**
	 * Created by showSwapCardTip and set back to null by hideSwapCardTip.
	 */
	private UIView swaptips_bg;
	private UILabel swaptipLabel;
	private UIView swap_hand;// 换牌手

	public void startButtonTips() {
		if (RoomSettings.newTip) {
			// A sequence already started is cancelled and its views removed first, so the old
			// chain of steps stops before the fields are replaced.
			if (task != null) {
				task.cancel();
				if (ui_bg != null) {
					ui_bg.setVisible(false);
					removeView(ui_bg);
				}
				if (ui_label != null) {
					ui_label.setVisible(false);
					removeView(ui_label);
				}
			}
			// Built at the origin; showExit places it beside the first button.
			ui_bg = new UIView(0.0F, 0.0F, ConfigUtil.getWidth(88), ConfigUtil.getHeight(48), UIView.Res.$(R.drawable.newtip_bg));
			ui_bg.setClickable(false);
			ui_bg.setClickable(false);
			ui_label = new UILabel(0.0F, 0.0F, "");
			ui_label.setTextSize(ConfigUtil.getWidth(20));
			ui_label.setTextAlign(UILabel.Align.center);
			ui_bg.setVisible(false);
			addView(ui_bg);
			ui_label.setVisible(false);
			addView(ui_label);
			showExit();
		}
	}

	/**
	 * ui_bg and ui_label are null when no button sequence is running; task holds the step
	 * currently scheduled.
	 */
	UIView ui_bg;
	UIView ui_hand;
	UILabel ui_label;
	Timer.Task task;
	private Timer.Task handHideTask;

	/**
	 * Callers pass the position they just set, which savePosition records as the target. Each view
	 * then jumps one bubble width to the right, turns transparent, and slides back while fading in
	 * over 1 s; with a bubble x of 500 and width 88, it moves from 588 to 500.
	 */
	private void applyActions(float bgx, float bgy, float labelx, float labely) {
		ui_bg.savePosition();
		ui_bg.setPosition(ui_bg.getWidth() + bgx, bgy);
		ui_bg.setAlpha(0);
		float[] saved = ui_bg.getSavedPostion();
		MoveTo moveto = MoveTo.$(saved[0], saved[1], 1f);
		FadeIn fadein = FadeIn.$(1f);
		ui_bg.action(Parallel.$(moveto, fadein));

		ui_label.savePosition();
		ui_label.setAlpha(0);
		ui_label.setPosition(ui_bg.getWidth() + labelx, labely);
		saved = ui_label.getSavedPostion();
		MoveTo moveto2 = MoveTo.$(saved[0], saved[1], 1f);
		FadeIn fadein2 = FadeIn.$(1f);
		ui_label.action(Parallel.$(moveto2, fadein2));
	}

	private void showExit() {
		// The bubble's right edge meets the button's left edge, and it is centred vertically on
		// the button: with TOP 20, HEIGHT 80 and bubble height 48, y = 20 + 16 = 36.
		float x = ButtonExit.LEFT - ui_bg.getWidth();
		float y = ButtonExit.TOP + (ButtonExit.HEIGHT - ui_bg.getHeight()) / 2;
		ui_bg.setPosition(x, y);
		float labelx = ui_bg.getX() + ui_bg.getWidth() / 2;
		float labely = ui_bg.getY() + ui_bg.getHeight() / 2;
		ui_label.setPosition(labelx, labely);
		ui_label.setText(App.res.getString(R.string.exit_room));
		// Only this first step makes the views visible; the later steps reuse them as they are.
		ui_bg.setVisible(true);
		ui_label.setVisible(true);
		applyActions(x, y, labelx, labely);

		task = new Timer.Task() {
			@Override
			public void run() {
				showSettings();
			}
		};
		// Four seconds leaves about three seconds on screen after the 1 s slide-in.
		Timer.schedule(task, 4f);
	}

	private void showSettings() {
		float x = ButtonSettings.LEFT - ui_bg.getWidth();
		float y = ButtonSettings.TOP + (ButtonSettings.HEIGHT - ui_bg.getHeight()) / 2;
		ui_bg.setPosition(x, y);

		float labelx = ui_bg.getX() + ui_bg.getWidth() / 2;
		float labely = ui_bg.getY() + ui_bg.getHeight() / 2;
		ui_label.setPosition(labelx, labely);
		ui_label.setText(App.res.getString(R.string.room_setting));

		applyActions(x, y, labelx, labely);
		task = new Timer.Task() {
			@Override
			public void run() {
				showAI();
			}
		};
		Timer.schedule(task, 4f);
	}

	private void showAI() {
		float x = ButtonAI.LEFT - ui_bg.getWidth();
		float y = ButtonAI.TOP + (ButtonAI.HEIGHT - ui_bg.getHeight()) / 2;
		ui_bg.setPosition(x, y);
		float labelx = ui_bg.getX() + ui_bg.getWidth() / 2;
		float labely = ui_bg.getY() + ui_bg.getHeight() / 2;
		ui_label.setPosition(labelx, labely);
		ui_label.setText(App.res.getString(R.string.room_ai));
		applyActions(x, y, labelx, labely);
		task = new Timer.Task() {
			@Override
			public void run() {
				showChat();
			}
		};
		Timer.schedule(task, 4f);
	}

	private void showChat() {
		float x = ButtonChat.LEFT - ui_bg.getWidth();
		float y = ButtonChat.TOP + (ButtonChat.HEIGHT - ui_bg.getHeight()) / 2;
		ui_bg.setPosition(x, y);
		float labelx = ui_bg.getX() + ui_bg.getWidth() / 2;
		float labely = ui_bg.getY() + ui_bg.getHeight() / 2;
		ui_label.setPosition(labelx, labely);
		ui_label.setText(App.res.getString(R.string.room_speak));
		applyActions(x, y, labelx, labely);
		// The final step removes and nulls the bubble; task still refers to this finished task.
		task = new Timer.Task() {
			@Override
			public void run() {
				ui_bg.setVisible(false);
				ui_label.setVisible(false);
				ui_bg.remove();
				ui_label.remove();
				ui_bg = null;
				ui_label = null;
			}
		};
		Timer.schedule(task, 4f);
	}

	/**
	 * Cancelling first matters because a pending step would otherwise read the fields nulled
	 * below.
	 */
	public void stopButtonTips() {
		if (task != null) {
			task.cancel();
		}
		removeView(ui_bg);

		removeView(ui_label);

		ui_bg = null;
		ui_label = null;
	}

	/**
	 * A single hand view is created lazily and then shared by both card tips, each of which
	 * repositions it.
	 */
	private void ensureHand() {
		if (ui_hand == null) {
			ui_hand = new UIView(0.0F, 0.0F, UIView.Res.$(R.drawable.newtip_hand));
			ui_hand.setSize(ConfigUtil.getWidth(40), ConfigUtil.getHeight(44));
			addView(ui_hand);
		}
	}

	UIView ui_td;// 滑动选牌
	UIView ui_tdcp;// 拖动出牌

	public void startHuadongTip(float x, float y) {
		if (ui_td == null) {
			ui_td = new UIView(0.0F, 0.0F, 0.0F, 0.0F, UIView.Res.$(R.drawable.newtip_huadongxuanpai));
			ui_td.setClickable(false);
			ui_td.setLayerIndex(200);
			ui_td.setSize(ConfigUtil.getWidth(252), ConfigUtil.getHeight(56));
			addView(ui_td);
		}
		ensureHand();
		// (0, 0) asks for the default place, centred over the player's cards and one hint height
		// below the card row: with cards from 200 to 800 and width 252, x = 500 − 126 = 374.
		if (x == 0 && y == 0) {
			x = (App.getRoomActivity().getCardManager().getCardsLeft() + App.getRoomActivity().getCardManager().getCardsRight()) / 2f;
			x -= ui_td.getWidth() / 2;
			y = CardManager.MYCARD_Y;
			y += ui_td.getHeight();
		}
		ui_td.setPosition(x, y);
		ui_td.setVisible(true);
		// The hint's hide timer is not kept, so stopHuadongTip cannot cancel it; it only hides the
		// view. The hand's hide timer is kept so a later tip can cancel it.
		Timer.schedule(new Timer.Task() {
			@Override
			public void run() {
				ui_td.setVisible(false);
			}
		}, 4f);
		// The hand starts half a hint width left of the hint, just below it, and moves right by
		// two hint widths over 3 s: with width 252, from x − 126 to x + 378.
		ui_hand.setPosition(ui_td.getX() - ui_td.getWidth() / 2, ui_td.getY() + ui_td.getHeight());
		ui_hand.setVisible(true);
		ui_hand.action(MoveBy.$(ui_td.getWidth() * 2f, 0.0F, 3f));
		// Cancelling the earlier tip's timer keeps it from hiding the hand this tip has just
		// shown.
		if (handHideTask != null) {
			handHideTask.cancel();
		}
		handHideTask = new Timer.Task() {
			@Override
			public void run() {
				ui_hand.setVisible(false);
			}
		};
		Timer.schedule(handHideTask, 4f);
	}

	/**
	 * Views are only hidden, not removed, so the next start call reuses them.
	 */
	public void stopHuadongTip() {
		if (ui_td != null) {
			ui_td.setVisible(false);
		}
		if (ui_hand != null) {
			ui_hand.setVisible(false);
		}
	}

	public void startTuopaiTip(float x, float y) {
		if (ui_tdcp == null) {
			ui_tdcp = new UIView(0.0F, 0.0F, 0.0F, 0.0F, UIView.Res.$(R.drawable.newtip_tuodongchupai));
			ui_tdcp.setSize(ConfigUtil.getWidth(252), ConfigUtil.getHeight(56));
			ui_tdcp.setLayerIndex(200);
			ui_tdcp.setClickable(false);
			addView(ui_tdcp);
		}
		ensureHand();

		// The default x is the card centre plus half the hint width, and y is the card row itself,
		// unlike the swipe tip.
		if (x == 0 && y == 0) {
			x = (App.getRoomActivity().getCardManager().getCardsLeft() + App.getRoomActivity().getCardManager().getCardsRight()) / 2f;
			x += ui_tdcp.getWidth() / 2;
			y = CardManager.MYCARD_Y;
		}
		ui_tdcp.setPosition(x, y);
		ui_tdcp.setVisible(true);
		Timer.schedule(new Timer.Task() {
			@Override
			public void run() {
				ui_tdcp.setVisible(false);
			}
		}, 4f);
		// The hand is centred horizontally under the hint.
		final float handX = ui_tdcp.getX() + ui_tdcp.getWidth() / 2f - ui_hand.getWidth() / 2;
		final float handY = ui_tdcp.getY() + ui_tdcp.getHeight();
		ui_hand.setPosition(handX, handY);
		ui_hand.setVisible(true);
		// Each move goes up 250 scaled units in 1 s; at completion the listener puts the hand back
		// at (handX, handY), and three repeats fit within the 4 s hide timer.
		final Action moveby = MoveBy.$(0.0F, -ConfigUtil.getHeight(250), 1.0F);
		moveby.setCompletionListener(new OnActionCompleted() {
			@Override
			public void completed(Action action) {
				Log.d(this, "handaction.completed");
				ui_hand.setPosition(handX, handY);
			}
		});
		ui_hand.action(Repeat.$(moveby, 3));
		if (handHideTask != null) {
			handHideTask.cancel();
		}
		handHideTask = new Timer.Task() {
			@Override
			public void run() {
				ui_hand.setVisible(false);
			}
		};
		Timer.schedule(handHideTask, 4f);
	}

	public void stopTuopaiTip() {
		Log.d(getClass().getSimpleName(), "stopTuopaiTip");
		if (ui_tdcp != null) {
			ui_tdcp.setVisible(false);
		}
		if (ui_hand != null) {
			ui_hand.setVisible(false);
		}
	}

	public void stopTips() {
		stopTuopaiTip();
		stopHuadongTip();
	}

	/**
	 * x is the screen's horizontal centre less half of 108 scaled units, and the banner is centred
	 * on x; y is the screen height less half of 147 scaled units, so with height 720 and no
	 * scaling y = 720 − 73 = 647.
	 */
	public void showSwapCardTip() {
		if (RoomSettings.newTip) {
			int x = (ConfigUtil.screenWidth - ConfigUtil.getWidth(108)) / 2;
			int y = (ConfigUtil.screenHeight - ConfigUtil.getHeight(147) / 2);

			swaptips_bg = new UIView(x - ConfigUtil.getWidth(408) / 2, y, ConfigUtil.getWidth(408),
					ConfigUtil.getHeight(52), UIView.Res.$(R.drawable.swap_tips));

			swaptipLabel = new UILabel(x, ConfigUtil.getHeight(22) + y, App.res.getString(R.string.room_swap_tips));
			swaptipLabel.setTextAlign(UILabel.Align.center);
			swaptipLabel.setTextSize(20);

			// The hand starts 100 scaled units left of the banner, raised by half the banner
			// height, and moves to 100 units past its right edge over 4 s.
			swap_hand = new UIView(swaptips_bg.getX() - ConfigUtil.getWidth(100), swaptips_bg.getY()
					- swaptips_bg.getHeight() / 2, ConfigUtil.getWidth(40), ConfigUtil.getHeight(44),
					UIView.Res.$(R.drawable.newtip_hand));

			addView(swaptips_bg);
			addView(swaptipLabel);
			addView(swap_hand);

			MoveTo moveTo = MoveTo.$(swaptips_bg.getX() + swaptips_bg.getWidth()
					+ ConfigUtil.getWidth(100), swap_hand.getY(), 4.0F);
			swap_hand.action(moveTo);
			// The completion listener removes the whole tip once the hand's sweep ends.
			moveTo.setCompletionListener(new OnActionCompleted() {

				@Override
				public void completed(Action action) {
					hideSwapCardTip();
				}
			});
		}
	}

	/**
	 * The null checks let it run when the tip was never shown or was already hidden.
	 */
	public void hideSwapCardTip() {
		if (swaptips_bg != null) {
			swaptips_bg.setVisible(false);
			removeView(swaptips_bg);
		}
		if (swaptipLabel != null) {
			swaptipLabel.setVisible(false);
			removeView(swaptipLabel);
		}
		if (swap_hand != null) {
			swap_hand.setVisible(false);
			removeView(swap_hand);
		}

		swaptipLabel = null;
		swaptips_bg = null;
		swap_hand = null;
	}
}
