/*
 * Plays a short coin shower, optionally with a centred banner showing a won amount, in a
 * full-screen translucent window laid over the app. The static show() builds one shared view,
 * stores the banner text, adds the view to the WindowManager and calls update(). update() refills
 * GoldDropManager with seven batches of looping coin animations, and a timer releases them one
 * batch at a time. Once the surface exists, a DrawThread loops at up to 25 frames per second: it
 * runs queued tasks, then renders the manager onto a cleared canvas. hide() removes the window;
 * the constructor schedules it 2.5 s after creation, and surfaceDestroyed calls it before stopping
 * the thread.
 */
package com.lanveria.bigtwopoker.util.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.engine.Animation;
import com.lanveria.bigtwopoker.engine.Game;
import com.lanveria.bigtwopoker.engine.GameSurfaceView;
import com.lanveria.bigtwopoker.engine.ResourcePool;
import com.lanveria.bigtwopoker.engine.UIAnimation;
import com.lanveria.bigtwopoker.engine.UILabel;
import com.lanveria.bigtwopoker.engine.UIView;
import com.lanveria.bigtwopoker.engine.action.Action;
import com.lanveria.bigtwopoker.engine.action.MoveTo;
import com.lanveria.bigtwopoker.engine.action.OnActionCompleted;
import com.lanveria.bigtwopoker.engine.action.Parallel;
import com.lanveria.bigtwopoker.engine.action.ScaleAction;
import com.lanveria.bigtwopoker.engine.interpolators.Interpolator;
import com.lanveria.bigtwopoker.util.ConfigUtil;
import com.lanveria.cdd.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class GoldDropAnimationView extends SurfaceView implements
		GameSurfaceView.ApplicationListener, SurfaceHolder.Callback {

	private DrawThread drawThread;
	private PaintFlagsDrawFilter drawFilter;
	private float screenHeight;
	private float screenWidth;
	private GoldDropManager manager;
	/**
	 * Written from the UI thread and read by DrawThread, hence volatile; the loop exits at its
	 * next check once this turns false.
	 */
	volatile boolean running = false;
	private final static float secondPerFrame = 0.04f;
	GameSurfaceView.ApplicationListener app;
	private final List<Runnable> runnables = new ArrayList<Runnable>();
	/**
	 * Banner text set by show(); GoldDropManager reads it through the static view, not through
	 * this instance.
	 */
	public String content="";
	public boolean isShowMiddle=false;
	class DrawThread extends Thread {

		Paint paint = new Paint();
		public DrawThread() {
			Log.d(getClass().getSimpleName(), "DrawThread.constructor");
			running = true;
			paint.setColor(Color.RED); // 设置红色
			paint.setTextSize(25);
			paint.setAntiAlias(true);
			paint.setStyle(Paint.Style.FILL);
		}

		@Override
		public void run() {
			super.run();
			Log.d(this, "gameSurfaceView开始");
			while (running) {
				long frameStart = SystemClock.uptimeMillis();
				SurfaceHolder holder = GoldDropAnimationView.this.getHolder();
				if (holder != null) {
					if (holder.getSurface().isValid()) {
						Canvas canvas = holder.lockCanvas();
						if (canvas != null) {
							GameX.onDraw();
							// Copying GameX.runables under its monitor and clearing it there lets
							// the tasks run outside the lock; tasks queued meanwhile wait for the
							// next frame.
							runnables.clear();
							synchronized (GameX.runables) {
								runnables.addAll(GameX.runables);
								GameX.runables.clear();
							}
							for (final Runnable run : runnables) {
								// Each task has its own try, so one that throws is logged and the
								// others still run.
								try {
									run.run();
								} catch (Throwable e) {
									Log.e("GameSurfaceView", e);
								}
							}

							canvas.setDrawFilter(drawFilter);
							// CLEAR mode wipes the previous frame to full transparency, so only
							// the current coins show over the screen beneath.
							canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
							// A failing render is logged and the canvas is still unlocked and
							// posted.
							try {
								app.render(canvas);
							} catch (Exception t) {
								Log.e(this, "绘制线程异常");
								Log.e(this, t);
							}
							holder.unlockCanvasAndPost(canvas);
							// Sleeps for the rest of the 40 ms frame: a frame that took 15 ms
							// gives delta 0.015 and about 25 ms of sleep, while a frame slower
							// than 40 ms does not sleep.
							float delta = (SystemClock.uptimeMillis() - frameStart) / 1000f;
							if (delta < secondPerFrame) {
								int sleepMillis = (int) ((secondPerFrame - delta) * 1000);
								SystemClock.sleep(sleepMillis);
							}
						}
					}
				}
			}
			Log.d(this, "gameSurfaceView结束");
		}
	}

	public void setApplicationListener(GameSurfaceView.ApplicationListener app) {
		this.app = app;
	}

	/**
	 * 开启线程
	 */
	void startDrawThread() {
		Log.d(getClass().getSimpleName(), "startDrawThread");
		// The flag is set before the null check, so a restart after stopDrawThread loops again,
		// and an existing thread is not started twice.
		running = true;
		if (drawThread == null) {
			drawThread = new DrawThread();
			drawThread.start();
		}
	}

	/**
	 * 停止线程
	 */
	void stopDrawThread() {
		Log.d(getClass().getSimpleName(), "stopDrawThread");
		// The flag is cleared first and the thread is then joined, so the loop has finished its
		// frame and exited before the reference is dropped.
		running = false;
		if (drawThread != null) {
			try {
				drawThread.join();
			} catch (Exception e) {
				Log.e(getClass().getSimpleName(), e);
			}
		}
		drawThread = null;
	}

	public GoldDropAnimationView(Context context) {
		super(context);
		getHolder().addCallback(this);
		drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG);
		Resources r = context.getResources();
		// The coins are decoded by ResourcePool from Game.res, which in the hall no room has set yet.
		Game.res = r;
		screenHeight = r.getDisplayMetrics().heightPixels;
		screenWidth = r.getDisplayMetrics().widthPixels;
		ConfigUtil.init((int) screenWidth, (int) screenHeight);
		getHolder().setFormat(PixelFormat.TRANSLUCENT);
		setKeepScreenOn(true);
		setZOrderOnTop(true);
		// Created after ConfigUtil.init because the manager's constructor sizes and centres its
		// banner through ConfigUtil.
		manager = new GoldDropManager();
		setApplicationListener(this);
		
		Handler handler=new Handler();
	
		// Handler() posts to the constructing thread's Looper; hide() then removes whichever view
		// is shared at that moment, 2500 ms after this one was built.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				hide();
			}
		}, 2500);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		startDrawThread();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.d(getClass().getSimpleName(), "gameSurfaceView.surfaceDestroyed");
		Log.d(getClass().getSimpleName(),
				"thread:" + Thread.currentThread().getName());
		hide();
		stopDrawThread();
		// With this view as its own listener, isClosing() returns false, so the ResourcePool is
		// not cleared here.
		if (app.isClosing()) {
			ResourcePool.clear();
		}
	}

	public void update() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		ConfigUtil.init(dm.widthPixels, dm.heightPixels);
		GameX.init();
		manager.update();
		setVisibility(View.VISIBLE);
	}

	@Override
	public void render(Canvas canvas) {
		manager.draw(canvas);
	}

	@Override
	public boolean isClosing() {
		return false;
	}

	public List<UIAnimation> anims() {
		List<UIAnimation> anims = new ArrayList<UIAnimation>();
		Random random = new Random();
		// nextInt(9) gives 0 to 8, so each batch holds 5 to 13 coins.
		int randSize = random.nextInt(9) + 5;
		for (int i = 0; i < randSize; i++) {
			UIAnimation animation = $();
			anims.add(animation);
		}
		return anims;
	}


	/**
	 * 创建添加金币的动画
	 */
	public UIAnimation $() {
		List<UIView.Res> list = new ArrayList<UIView.Res>();
		Random rand = new Random();
		// Each coin cycles through all seven frames, gold_drop_01 to gold_drop_07, from a random
		// start: startFrame 3 gives frames 4, 5, 6, 7, 1, 2, 3, so the coins do not turn in step.
		int startFrame = rand.nextInt(7);
		for (int i = 0; i <= 6; i++) {
			int frame = (0 + i + startFrame) % 7 + 1;
			int resid = App.getInstance().res
					.getIdentifier(
							"gold_drop_0" + frame,
							"drawable",
							App.getInstance()
									.getPackageName());
			list.add(UIView.Res.$(resid));
		}
		// nextFloat() lies in [0, 1), so scale lies in [0.8, 1.8).
		float scale = rand.nextFloat() % 1.1f + 0.8f;
		ScaleAction scaleAction = ScaleAction.$(scale, scale, scale,
				scale, 0.1f);
		// Worked example: screenHeight 1920, scale 1.2 and a random 0.05 give startY 0.05 × 1920 /
		// 1.2 = 80, and target y 1600 − 80 = 1520.
		float startY = rand.nextFloat() % 0.1f * screenHeight / scale;
		float y = screenHeight / scale - startY;

		// The start and target x are the same, so the coin moves only vertically; x lies in [0,
		// screenWidth / scale).
		float x = rand.nextFloat() % 1.0f * screenWidth / scale;
		float time = rand.nextFloat() % 0.3f + 0.9f;
		MoveTo move = MoveTo.$(x, y, time);
		float value = rand.nextFloat() % 0.1f + 0.75f;// 0.75
														// -
														// 0.85
		BackInterpolator interpolator = new BackInterpolator(value);
		move.setInterpolator(interpolator);
		Parallel parallel = Parallel.$(scaleAction, move); // 并行动画;
		Animation<UIView.Res> ani = new Animation<UIView.Res>(0.1f, list);
		final UIAnimation uiani = new UIAnimation(x, startY,
				ConfigUtil.getWidth(65), ConfigUtil.getHeight(65), ani);
		uiani.action(parallel);
		// Frames loop for the whole fall; the completion listener on the move is what marks the
		// coin finished.
		uiani.setAutoRemove(false);
		uiani.setLoopping(true);
		move.setCompletionListener(new OnActionCompleted() {

			@Override
			public void completed(Action action) {
				uiani.setFinished(true);
			}
		});
		return uiani;

	}

	private static GoldDropAnimationView view;
	/**
	 * 
	 * @param money
	 * @param isShow 是否显示中间的提示文字
	 */
	public static void show(String money,boolean isShow) {
		// Only one view is kept; a call made while it exists reuses it and refreshes the text, the
		// window and the coins.
		if (view == null) {
			view = new GoldDropAnimationView(App.getInstance());
		}
		view.content=String.format("\u7372\u5f97%1$s\u91d1\u5e63", money);
		view.isShowMiddle=isShow;
		WindowManager mgr = (WindowManager) App.getInstance()
				.getApplicationContext().getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);

		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
				| WindowManager.LayoutParams.FLAG_FULLSCREEN;

		params.type = WindowManager.LayoutParams.TYPE_TOAST;
		params.format = PixelFormat.TRANSLUCENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		params.width = WindowManager.LayoutParams.MATCH_PARENT;

		// A failing addView is only logged, and update() still runs.
		try {
			mgr.addView(view, params);
		} catch (Exception e) {
			Log.d(GoldDropAnimationView.class.getSimpleName(),
					"error:" + e.getMessage());
		}
		view.update();
	}

	public static void hide() {
		 WindowManager mgr = (WindowManager) App.getInstance()
		 .getApplicationContext().getApplicationContext()
		 .getSystemService(Context.WINDOW_SERVICE);
		
		 // The reference is cleared only when removeView succeeds; any exception is swallowed, so
		 // a view that was never attached stays shared.
		 try {
		 mgr.removeView(view);
		 view=null;
		 } catch (Exception e) {
		 }
	}

	class GoldDropManager extends Manager {
		/**
		 * The seven batches, released in order; current indexes the next batch to add.
		 */
		private List<List<UIAnimation>> animArray;
		private int current = 0;
		private UIView uiView;
		private UILabel uiLabel;

		public GoldDropManager() {
			Point center = ConfigUtil.getScreenCenter();
			uiView = new UIView(0, 0, ConfigUtil.screenWidth,
					ConfigUtil.getHeight(146),
					UIView.Res.$(R.drawable.gold_bg));
			uiView.setY(center.y - ConfigUtil.getHeight(146) / 2);
			addView(uiView);

			uiLabel = new UILabel(center.x, center.y, "");
			uiLabel.setTextColor(Color.YELLOW);
			uiLabel.setTextSize(ConfigUtil.getWidth(30));
			uiLabel.setTextAlign(UILabel.Align.center);
			uiLabel.setBold(true);
			uiLabel.setVisible(false);
			addView(uiLabel);
		}

		public void update() {
			// On the first call animArray is still null, and the exception is caught so setup
			// continues. Later calls mark the old coins for removal, and Manager.draw drops them.
			try {
				for (int i = 0; i < animArray.size(); i++) {
					removeViews(animArray.get(i));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			uiView.setVisible(false);
			uiLabel.setVisible(false);
			animArray = new ArrayList<List<UIAnimation>>();
			current = 0;
			for (int i = 0; i < 7; i++) {
				List<UIAnimation> list = anims();
				animArray.add(list);
			}

			// Each run adds the next batch; the bound check stops adding once all seven batches
			// are in.
			TimerX.schedule(new TimerX.Task() {

				@Override
				public void run() {
					if (current < animArray.size()) {
						addViews(animArray.get(current));
						current++;
					}
				}
			}, 0, 0.2f, 7);

			// The banner and label appear only when show() received isShow true.
			if(isShowMiddle){
				TimerX.schedule(new TimerX.Task() {

					@Override
					public void run() {
						uiView.setVisible(true);
						uiLabel.setVisible(true);
						uiLabel.setText(view.content);
					}
				}, 0, 0.5f);
			}
			
		}

		@Override
		public void draw(Canvas canvas) {
			super.draw(canvas);
		}
	}

	class BackInterpolator implements Interpolator {

		float maxValue;

		public BackInterpolator(float value) {
			maxValue = value;
		}

		@Override
		public float getInterpolation(float input) {
			// The curve rises at 1.2 × input until maxValue, jumps to 1.0, then falls linearly
			// back to maxValue. With maxValue 0.8: input 0.5 gives 0.6, 0.8 gives 1.0, and 1.0
			// gives 0.8.
			if (input < maxValue) {
				return 1.2f * input;
			} else {
				return 1.0f - input + maxValue;
			}
		}

		@Override
		public void finished() {
		}

		@Override
		public Interpolator copy() {
			return null;
		}
	}
}
