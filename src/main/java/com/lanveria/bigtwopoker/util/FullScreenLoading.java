/*
 * Shows a full-screen loading overlay that is added directly to the WindowManager as a
 * system-alert window. It holds a progress bar, an animated image that moves right as progress
 * grows, a text line and a button. All state is static, so only one overlay exists at a time.
 * show() inflates and attaches it, and setProgress, setText and the setButton methods update it
 * while it is attached. Once hide() has removed it and nulled the views, those setters do nothing.
 * show() also starts a 20-second timer that reveals a tip and lets a long press on the image act
 * as the button.
 */
package com.lanveria.bigtwopoker.util;

import android.graphics.drawable.AnimationDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.ButtonTouchStateListener;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.cdd.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 全屏加载界面
 */
public class FullScreenLoading {

	private static ProgressBar bar;
	private static AnimationDrawable ani;
	private static Button bt;
	private static View view;
	private static TextView tv, tv_tip;
	private static ImageView iv; // 加载动画图片
	/**
	 * Guards show() against adding the attached view a second time, and hide() against removing a
	 * view that is not attached.
	 */
	private static boolean isShowing = false;
	/**
	 * Optional step counter for setProgress; when it is null, each nonzero setProgress call
	 * advances the bar by 15.
	 */
	private static FullLoadingProgressIncreaser increaser;
	private static Timer timer;
	private static TimerTask showTask;

	private FullScreenLoading() {

	}

	public static void show(final View.OnClickListener listener) {
		Log.d(FullScreenLoading.class, "show");
		if (isShowing) {
			return;
		}
		// hide() sets view to null, so after any hide the layout is inflated again and every child
		// reference is looked up anew.
		if (view == null) {
			view = LayoutInflater.from(App.getInstance()).inflate(
					R.layout.fullscreen_loading, null);
			view.setFocusable(true);
			view.setFocusableInTouchMode(true);
			bt = (Button) view.findViewById(R.id.button1);
			iv = (ImageView) view.findViewById(R.id.imageView1);
			tv = (TextView) view.findViewById(R.id.textview1);
			tv_tip = (TextView) view.findViewById(R.id.full_screen_tip);
			bar = (ProgressBar) view.findViewById(R.id.progressBar1);
			ButtonTouchStateListener.$(bt);
			ani = (AnimationDrawable) iv.getDrawable();
			// Consumes every key, including Back, so keys cannot dismiss the overlay; the
			// focusable settings above let the view receive them.
			view.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					return true;
				}
			});

		}
		// 保证每次都会重置为有效监听器
		bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hides before the caller's listener runs, so a listener that calls show() again
				// finds isShowing false.
				hide();
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
		setButtonVisible(true);

		WindowManager mgr = (WindowManager) App.getInstance()
				.getApplicationContext().getApplicationContext()
				.getSystemService(App.WINDOW_SERVICE);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN;
		// TYPE_SYSTEM_ALERT draws above activities and needs the system-alert-window permission;
		// MATCH_PARENT in both directions makes it cover the screen.
		params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		mgr.addView(view, params);
		// 在绘制前启动加载动画
		iv.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						// Runs on every pre-draw pass; starting an AnimationDrawable that is
						// already running has no effect, and the null check covers passes after
						// hide() cleared ani.
						if (ani != null) {
							ani.start();
						}
						return true;
					}
				});
		// Schedules the delayed tip; isShowing is set only after the view has been attached.
		showTip();
		isShowing = true;
	}

	public static void hide() {
		Log.d("FullScreenLoading", "hide");
		if (!isShowing || view == null)
			return;
		ani.stop();
		WindowManager mgr = (WindowManager) App.getInstance()
				.getApplicationContext().getApplicationContext()
				.getSystemService(App.WINDOW_SERVICE);
		mgr.removeView(view);

		ani = null;
		bt = null;
		iv = null;
		tv = null;
		bar = null;
		view = null;
		isShowing = false;
		tv_tip = null;

		hideTip();

		System.gc();
	}

	public static void setProgressIncreaser(FullLoadingProgressIncreaser increaser) {
		FullScreenLoading.increaser = increaser;
	}

	public static void setProgress(int progress) {
		if (bar == null || iv == null)
			return;
		// Zero resets the bar and the image offset without asking the increaser.
		if (progress == 0) {
			bar.setProgress(0);
			iv.setPadding(0, 0, 0, 0);
		} else {
			// Without an increaser, a bar at 40 yields 55; with an increaser of 4 steps,
			// successive calls yield 25, 50, 75 and 100.
			int incval = increaser == null ? (bar.getProgress() + 15) : increaser.getProgress();
			if(incval >= 100) incval = 100;
			// The bar never moves backward: a lower value leaves the bar as it is but still sets
			// the image padding.
			if(incval >= bar.getProgress()) bar.setProgress(incval);
			if(incval == 0) {
				iv.setPadding(0, 0, 0, 0);
			} else {
				// The padding comes from a dimen named layx plus seven times the value, so 30
				// looks up layx210; if no such dimen exists, the padding is left unchanged.
				int val = incval * 7;
				int resId = App.res.getIdentifier("layx" + val, "dimen", App.getInstance().getPackageName());
				if (resId > 0) {
					int oval = App.res.getDimensionPixelSize(resId);
					iv.setPadding(oval, 0, 0, 0);
				}
			}
			Log.d(FullScreenLoading.class, "setProgress:" + bar.getProgress() + ",padding:" + iv.getPaddingLeft());
		}
	}

	public static void setText(String text) {
		if (tv != null) {
			tv.setText(text);
		}
	}

	public static void setText(int text) {
		if (tv != null) {
			tv.setText(text);
		}
	}

	public static void setButtonVisible(boolean b) {
		if (bt != null) {
			bt.setVisibility(b ? View.VISIBLE : View.INVISIBLE);
		}
	}

	/**
	 * Replaces the click handler set in show() and makes the button visible; as in show(), the
	 * wrapper hides the overlay before calling listener.
	 */
	public static void setButtonListener(final View.OnClickListener listener) {
		if (bt != null) {
			bt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					hide();
					listener.onClick(v);
				}
			});
			bt.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Cancels both the pending task and the Timer thread, so the next showTip starts from a single
	 * fresh timer.
	 */
	private static void cancelTimer() {
		if (showTask != null) {
			showTask.cancel();
		}
		showTask = null;
		if (timer != null) {
			timer.cancel();
		}
		timer = null;
	}

	private static void showTip() {
		// Keeps two tips from pending at once when show() runs again.
		cancelTimer();
		timer = new Timer();
		showTask = new TimerTask() {
			@Override
			public void run() {
				// The timer thread must not touch views, so the change is posted to the UI thread;
				// if the overlay was hidden in the meantime, view is null and nothing is posted.
				if (view != null) {
					view.post(new Runnable() {
						@Override
						public void run() {
							if (tv_tip != null) {
								tv_tip.setVisibility(View.VISIBLE);
							}
							if (iv != null)
								iv.setOnLongClickListener(new View.OnLongClickListener() {
									@Override
									public boolean onLongClick(View v) {
										// A long press acts like a tap on the button, whose
										// wrapper hides the overlay and calls the listener.
										bt.performClick();
										hide();
										return true;
									}
								});
						}
					});

				}

			}
		};
		// Fires 20000 ms after show().
		timer.schedule(showTask, 20000);

	}

	/**
	 * Cancels the timer and, while view still exists, posts a reset that hides the tip and removes
	 * the long-press handler.
	 */
	private static void hideTip() {
		cancelTimer();
		if (view != null) {
			view.post(new Runnable() {

				@Override
				public void run() {
					tv_tip.setVisibility(View.INVISIBLE);
					iv.setOnLongClickListener(null);
				}
			});
		}
	}

	/**
	 * Reports whether an overlay is currently attached.
	 */
	public static boolean getVisiable() {
		return isShowing;
	}

	/**
	 * Turns a fixed number of setProgress calls into even percentage steps; each getProgress call
	 * counts one step.
	 */
	public static class FullLoadingProgressIncreaser {
		private int currentStep = 0;
		private int totalSteps  = 0;

		public FullLoadingProgressIncreaser(int totalSteps) {
			this.totalSteps = totalSteps;
		}

		public int getProgress() {
			currentStep++;
			// Integer division truncates, so step 1 of 3 gives 33; the last step and any step
			// beyond it give exactly 100, as does a totalSteps of zero.
			return currentStep >= totalSteps ? 100 : (int) (100 * ((float) currentStep / totalSteps));
		}
	}
}
