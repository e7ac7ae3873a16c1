/*
 * One shared, stateless listener darkens a view's image drawable and background on touch-down with
 * a multiply colour filter and clears it on up or cancel.
 */
package com.lanveria.bigtwopoker;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * 按下时把控件变暗, 松开或取消时还原. 不消费触摸事件, 点击照常触发.
 */
public class ButtonTouchStateListener implements View.OnTouchListener {

	/**
	 * MULTIPLY with 0x88 per channel scales each colour to 136/255, about 53 percent.
	 */
	private static final int DARK = 0xFF888888;

	private static final ButtonTouchStateListener listener = new ButtonTouchStateListener();

	/** 给多个控件加上按下变暗的效果 */
	public static void $(View... views) {
		for (View v : views) {
			if (v != null) {
				v.setOnTouchListener(listener);
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			black(v);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			restore(v);
			break;
		}
		// Returning false leaves the event to the view, so clicks still fire.
		return false;
	}

	/** 变暗: 图片和背景都加上深色滤镜 */
	public static void black(View v) {
		blackOrRestore(v, true);
	}

	public static void restore(View v) {
		blackOrRestore(v, false);
	}

	public static void blackOrRestore(View v, boolean black) {
		if (v instanceof ImageView) {
			Drawable d = ((ImageView) v).getDrawable();
			if (d != null) {
				// mutate gives this view its own drawable state, so other views sharing the image
				// are not darkened too.
				filter(d.mutate(), black);
			}
		}
		Drawable bg = v.getBackground();
		if (bg != null) {
			filter(bg.mutate(), black);
		}
		v.invalidate();
	}

	/**
	 * Restoring clears the whole colour filter, including one set elsewhere.
	 */
	private static void filter(Drawable d, boolean black) {
		if (black) {
			d.setColorFilter(DARK, PorterDuff.Mode.MULTIPLY);
		} else {
			d.clearColorFilter();
		}
	}
}
