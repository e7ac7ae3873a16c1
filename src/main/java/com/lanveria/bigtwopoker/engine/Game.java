package com.lanveria.bigtwopoker.engine;

import android.app.Activity;
import android.content.res.Resources;

import com.lanveria.bigtwopoker.util.view.GameX;

/**
 * The room engine's globals. Frame timing, the FPS count and the queue the draw thread runs
 * (runables) are GameX's, inherited here; Game adds the hosting activity, its resources and the
 * input processor.
 */
public class Game extends GameX {

	/**
	 * 承载游戏画布的Activity
	 */
	public static Activity app;

	public static Resources res;

	/**
	 * Set by the InputProcessor constructor; touchables register with it.
	 */
	public static InputProcessor input;

	public static void init(Activity activity) {
		app = activity;
		res = activity.getResources();
		// Restarts the frame clock and makes sure the Timer thread runs.
		GameX.init();
	}

	/**
	 * Called by the draw thread once per frame, before the queued runnables.
	 */
	public static void onDraw() {
		GameX.onDraw();
	}

	/**
	 * Runs on the UI thread (dialogs, popups); the draw thread must not touch Android views.
	 */
	public static void postToUI(Runnable runnable) {
		app.runOnUiThread(runnable);
	}
}
