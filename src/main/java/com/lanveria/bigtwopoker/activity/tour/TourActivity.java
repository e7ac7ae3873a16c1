/*
 * Runs an offline practice table for the card game, with locally generated players and a
 * TourManager handed the activity, stage and room callback. onCreate fills shared static settings
 * in RoomData and RoomSettings and marks the room as a tour. It then builds every manager over the
 * same stage field and calls process, which seats three generated opponents and the local player.
 * One second later process reveals the ready button and calls tourManager.step2. render draws the
 * managers each frame in a fixed order, and onPause pauses them all; when the activity is
 * finishing, onPause also disposes them and resets the shared static state.
 */
package com.lanveria.bigtwopoker.activity.tour;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.activity.HelpActivity;
import com.lanveria.bigtwopoker.activity.RoomInterface;
import com.lanveria.bigtwopoker.bean.Game;
import com.lanveria.bigtwopoker.bean.User;
import com.lanveria.bigtwopoker.data.LoginRoomData;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.data.RoomSettings;
import com.lanveria.bigtwopoker.engine.GameApplication;
import com.lanveria.bigtwopoker.engine.Stage;
import com.lanveria.bigtwopoker.engine.UIButton;
import com.lanveria.bigtwopoker.engine.UIView;
import com.lanveria.bigtwopoker.manager.ActionManager;
import com.lanveria.bigtwopoker.manager.AnimationManager;
import com.lanveria.bigtwopoker.manager.CancelAIManager;
import com.lanveria.bigtwopoker.manager.CardManager;
import com.lanveria.bigtwopoker.manager.ChatManager;
import com.lanveria.bigtwopoker.manager.ClockManager;
import com.lanveria.bigtwopoker.manager.DialogManager;
import com.lanveria.bigtwopoker.manager.MatchInfoManager;
import com.lanveria.bigtwopoker.manager.NewtipManager;
import com.lanveria.bigtwopoker.manager.SoundManager;
import com.lanveria.bigtwopoker.manager.SwapCardTipsManager;
import com.lanveria.bigtwopoker.manager.TaskManager;
import com.lanveria.bigtwopoker.manager.TipsManager;
import com.lanveria.bigtwopoker.manager.ToolBarManager;
import com.lanveria.bigtwopoker.manager.UserManager;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.socket.room.RoomSocketCallback;
import com.lanveria.bigtwopoker.net.socket.room.RoomSocketCallbackImpl;
import com.lanveria.bigtwopoker.util.ConfigUtil;
import com.lanveria.bigtwopoker.util.TimeCaculator;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.cdd.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Random;

import org.json.JSONObject;

public class TourActivity extends GameApplication implements RoomInterface {

	private TourManager tourManager;
	public UserManager userManager;
	public TaskManager taskManager;
	public ActionManager actionManager;
	public CardManager cardManager;
	public DialogManager dialogManager;
	public ToolBarManager toolbarManager;
	public ChatManager chatManager;
	public ClockManager clockManager;
	public AnimationManager animationManager;
	public NewtipManager newtipManager;
	public TipsManager tipsManager;
	public CancelAIManager cancelAIManager;
	private UIButton ui_bg;

	private Stage stage;
	private RoomSocketCallback roomCallback;
	static {
		Log.i("RoomActivyt.static{}");
		if (App.res != null) {
			DisplayMetrics ds = App.res.getDisplayMetrics();
			int width = ds.widthPixels;
			int height = ds.heightPixels;
			ConfigUtil.init(width, height);
		}
	}

	public TourActivity() {
		Log.i("RoomActivyt{}");
		if (App.res != null) {
			DisplayMetrics ds = App.res.getDisplayMetrics();
			int width = ds.widthPixels;
			int height = ds.heightPixels;
			ConfigUtil.init(width, height);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App.setRoomActivity(this);
		// Times onCreate; the elapsed time is printed under the RoomActivity.onCreate label at the
		// end.
		TimeCaculator caclutor = new TimeCaculator();
		caclutor.start();
		DisplayMetrics ds = this.getResources().getDisplayMetrics();
		ConfigUtil.screenHeight = ds.heightPixels;
		ConfigUtil.screenWidth = ds.widthPixels;
		drawFPS(false);

		RoomData.pokerType = 1;
		RoomData.baseChip = 100;

		Game game = new Game();
		game.place = 1;
		game.value = 100;

		RoomSettings.silence = false;// 静音
		RoomSettings.express = true;// 表情
		RoomSettings.newTip = false;
		RoomSettings.vibrate = false;// 震动
		RoomSettings.yx = 50;
		RoomSettings.yy = 50;// 语音

		// Tour mode stays on until onPause sees the activity finishing and clears it.
		RoomData.isTour = true;

		// The stage field is passed as it stands to TourManager and to every manager built below,
		// so all of them hold the same stage reference.
		roomCallback = new RoomSocketCallbackImpl();
		tourManager = new TourManager(this, stage, roomCallback);
		ui_bg = new UIButton(0, 0, ConfigUtil.screenWidth, ConfigUtil.screenHeight, UIView.Res.$(0));
		if (ConfigUtil.screenHeight > 640 || ConfigUtil.screenWidth > 1024) {
			ui_bg.setSize(ConfigUtil.screenWidth, ConfigUtil.screenHeight);
		}
		// The background is also drawn first in render, beneath every manager, and plays no click
		// sound.
		ui_bg.setLayerIndex(-100);
		ui_bg.setClickAudio(false);
		// The static setup of UserManager runs before the instance is built.
		UserManager.init();
		userManager = new UserManager(stage);
		taskManager = new TaskManager(stage);
		actionManager = new ActionManager(stage);
		cardManager = new CardManager(stage);
		dialogManager = new DialogManager();
		toolbarManager = new ToolBarManager(stage);
		chatManager = new ChatManager(stage);
		clockManager = new ClockManager(stage);
		animationManager = new AnimationManager(stage);
		newtipManager = new NewtipManager(stage);
		tipsManager = new TipsManager(stage);
		cancelAIManager = new CancelAIManager(stage);
		App.setRoomActivity(this);
		// Loads and starts the background music on a separate thread so onCreate does not wait on
		// it.
		new Thread() {
			@Override
			public void run() {
				SoundManager.initBgMusic();
				SoundManager.start();
			}
		}.start();

		process();
		Log.d(this, "onCreate");
		caclutor.stop();
		caclutor.print("RoomActivity.onCreate");
	}

	/**
	 * Nicknames for the generated players, picked by user id modulo 3.
	 */
	final String[] names = { "Shivaree", "Alizee", "Carly" };

	/**
	 * Builds a JSON profile for a generated player: sex 0 or 1, win and lose counts from 0 to 99,
	 * level 99, money 100000 and empty icon fields. Ids 10000, 10001 and 10002 give remainders 1,
	 * 2 and 0, so the names are Alizee, Carly and Shivaree. A failing put is swallowed, and the
	 * fields added so far are still returned.
	 */
	private String randomUserInfo(int userid) {
		Random RDM = new Random();
		JSONObject obj = new JSONObject();
		try {
			obj.put("sex", RDM.nextInt(2));
			obj.put("level", 99);
			obj.put("winCount", RDM.nextInt(100));
			obj.put("loseCount", RDM.nextInt(100));
			obj.put("nickName", names[userid % names.length]);
			obj.put("sitemid", 0);
			obj.put("siteId", 0);
			obj.put("id", userid);
			obj.put("money", 100000);
			obj.put("icon", "");
			obj.put("middle", "");
			obj.put("big", "");
		} catch (Exception e) {

		}
		return obj.toString();
	}

	private void process() {
		// AI and chat are disabled and the chest button is hidden on the practice table.
		toolbarManager.bt_ai.setEnabled(false);
		/* 背包按钮不显示 */
		toolbarManager.bt_chest.setVisible(false);
		toolbarManager.bt_chat.setEnabled(false);
		/*** 退出按钮时触发 */
		toolbarManager.bt_exit.setClickListener(new UIButton.ClickListener() {
			public void onClick() {
				// runOnUiThread runs the call at once when already on the UI thread and posts it
				// otherwise, so the exit dialog is always built there.
				runOnUiThread(new Runnable() {
					public void run() {
						onBackPressed();
					}
				});
			}
		});
		LoginRoomData loginRoomData = new LoginRoomData();
		loginRoomData.myMoney = Me.getInstance().getMoney();
		loginRoomData.myServerSeatId = 0;

		// initPositionIndex
		ConfigUtil.setPositionOffset(0);

		User user0 = new User(10000, 1, true, randomUserInfo(10000), 100000);
		User user1 = new User(10001, 2, true, randomUserInfo(10001), 100000);
		User user2 = new User(10002, 3, true, randomUserInfo(10002), 100000);
		User[] users = new User[3];
		users[0] = user0;
		users[1] = user1;
		users[2] = user2;

		loginRoomData.users = users;
		RoomData.loginRoomData = loginRoomData;

		if (RoomData.loginRoomData.users != null) {
			// Each generated player is registered at its own clientSeatId.
			for (User user : RoomData.loginRoomData.users) {
				userManager.setUser(user.clientSeatId, user);
			}
		}
		// With loginRole 0 the local player gets fixed values: id 888, money 10000 and the machine
		// name as nickname.
		if (Me.getInstance().loginRole == 0) {
			Me.getInstance().mid = 888;
			Me.getInstance().setMoney(10000);
			Me.getInstance().mnick = Util.getMachineName();
		}
		User me = new User();
		me.serverSeatId = RoomData.loginRoomData.myServerSeatId;
		userManager.setUser(me.clientSeatId, me);
		// Cleared once seating is done, so later readers of RoomData.loginRoomData see null.
		RoomData.loginRoomData = null;
		actionManager.bt_ready.setVisible(false);
		// The ready button stays hidden for 1000 ms; the same delayed task then shows it and
		// starts tourManager.step2.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				actionManager.bt_ready.setVisible(true);
				tourManager.step2();
			}
		}, 1000);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		Log.d(this, "onResume");
		// Marks the room as running and wakes any thread waiting on RoomData.lock.
		RoomData.roomRunning = true;
		SoundManager.start();
		synchronized (RoomData.lock) {
			RoomData.lock.notifyAll();
			Log.d(this, "RoomActivity.onResumne.lock.notifiAll");
		}
		// The two card calls are wrapped separately, so a failure in one is logged and does not
		// skip the other.
		try {
			cardManager.unSelectMyCards();
		} catch (Exception e) {
			Log.e(this, e);
		}
		try {
			cardManager.generateMyCardsPosition();
		} catch (Exception e) {
			Log.e(this, e);
		}
	}

	@Override
	public void render(Canvas canvas) {
		// Later draws cover earlier ones, so the background goes first and tourManager is drawn
		// last, on top.
		super.render(canvas);
		ui_bg.draw(canvas);
		taskManager.draw(canvas);
		userManager.draw(canvas);
		toolbarManager.draw(canvas);
		clockManager.draw(canvas);
		actionManager.draw(canvas);
		cardManager.draw(canvas);
		cancelAIManager.draw(canvas);
		tipsManager.draw(canvas);
		chatManager.draw(canvas);
		animationManager.draw(canvas);
		newtipManager.draw(canvas);
		tourManager.draw(canvas);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d(this, "onPause");
		// Each time the activity leaves the foreground, the room-running flag is cleared and sound
		// and every manager are paused.
		RoomData.roomRunning = false;
		SoundManager.pause();
		SoundManager.stopSoundPool();
		actionManager.pause();
		animationManager.pause();
		cancelAIManager.pause();
		cardManager.pause();
		chatManager.pause();
		clockManager.pause();
		newtipManager.pause();
		taskManager.pause();
		tipsManager.pause();
		toolbarManager.pause();
		newtipManager.pause();
		userManager.pause();
		tourManager.pause();
		// Only when finishing, the tour state is torn down and the shared RoomData flags are
		// reset, so a later room does not start in tour mode or with a stale private room id.
		if (isFinishing()) {
			MobclickAgent.onEvent(this, "tour_exit");
			tourManager.dispose();
			RoomData.privateRoomId = null;
			RoomData.isTour = false;
			dialogManager.dismissAll();
			toolbarManager.dispose();
			chatManager.dispose();
			userManager.dispose();
			SoundManager.releaseBgMusic();
			RoomData.cancelLoginRoom = true;
			RoomData.gameState = RoomData.GameState.idle;
			com.lanveria.bigtwopoker.engine.Game.dispose();
			App.setRoomActivity(null);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.d("TourActivity", "onStop");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d(this, "onDestroy");
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is consumed here and routed to the exit dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.onBackPressed();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so back never finishes the activity directly. The
		// first listener opens HelpActivity and then exits; the second does nothing. The dialog is
		// kept in dlg so that dismissExitAlert can close it.
		dlg = Util.showAlert(this, true, getString(R.string.exit_game_tip), getString(R.string.tour_tip_dialog_msg), null, new View.OnClickListener() {
			public void onClick(View view) {
				startActivity(new Intent(TourActivity.this, HelpActivity.class));
				exit();
			}
		}, null, new View.OnClickListener() {
			public void onClick(View v) {

			}
		});
	}

	private Dialog dlg;

	@Override
	public void dismissExitAlert() {
		if (dlg != null) {
			dlg.dismiss();
		}
	}

	@Override
	public void exit() {
		// Finishes with no transition animation; onPause then runs the finishing cleanup.
		Log.d("TourActivity", "exit");
		finish();
		overridePendingTransition(0, 0);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		item.getItemId();
		return super.onOptionsItemSelected(item);
	}

	@Override
	public UserManager getUserManager() {
		return userManager;
	}

	@Override
	public TaskManager getTaskManager() {
		return taskManager;
	}

	@Override
	public ActionManager getActionManager() {
		return actionManager;
	}

	@Override
	public CardManager getCardManager() {
		return cardManager;
	}

	@Override
	public DialogManager getDialogManager() {
		return dialogManager;
	}

	@Override
	public ToolBarManager getToolBarManager() {
		return toolbarManager;
	}

	@Override
	public ChatManager getChatManager() {
		return chatManager;
	}

	@Override
	public ClockManager getClockManager() {
		return clockManager;
	}

	@Override
	public AnimationManager getAnimationManager() {
		return animationManager;
	}

	@Override
	public NewtipManager getNewtipManager() {
		return newtipManager;
	}

	@Override
	public TipsManager getTipsManager() {
		return tipsManager;
	}

	@Override
	public CancelAIManager getCancelAIManager() {
		return cancelAIManager;
	}

	@Override
	public View getDecorView() {
		return this.getWindow().getDecorView();
	}

	/**
	 * Returns null here, as getMatchInfoManager does, so callers going through RoomInterface must
	 * handle null.
	 */
	@Override
	public SwapCardTipsManager getSwapCardTipsManager() {
		return null;
	}

	@Override
	public TourManager getTourManager() {
		return tourManager;
	}

	@Override
	public MatchInfoManager getMatchInfoManager() {
		return null;
	}

	@Override
	public Context getContext() {
		// The activity itself serves as the Context.
		return this;
	}
}
