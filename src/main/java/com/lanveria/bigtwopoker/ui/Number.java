/*
 * Shows an integer as a row of child views, one per character of its decimal text, each WIDTH by
 * HEIGHT and using the drawable named left_card_ plus that digit. setNumber rebuilds the row and
 * draw paints it, both holding lock_views, so drawing never walks the list while it is being
 * rebuilt.
 */
package com.lanveria.bigtwopoker.ui;

import android.graphics.Canvas;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.engine.UIView;
import com.lanveria.bigtwopoker.util.ConfigUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 纯数字显示
 */
public class Number extends UIView {
	private List<UIView> views;
	private int number;

	private final Object lock_views = new Object();

	public static int WIDTH;
	public static int HEIGHT;

	static {
		init();
	}

	/**
	 * Slot size comes from ConfigUtil for base values 20 and 25; the static initializer runs this
	 * once on class load.
	 */
	static void init() {
		WIDTH = ConfigUtil.getWidth(20);
		HEIGHT = ConfigUtil.getHeight(25);
	}

	public Number(float x, float y, int number) {
		super(x, y, null);
		this.number = number;
		setUseBitmapPool(true);
		views = new ArrayList<UIView>();
		setNumber(number);
	}

	public void setNumber(int number) {
		this.number = number;
		synchronized (lock_views) {
			views.clear();
			int pos = 0;
			String s = String.valueOf(this.number);
			int len = s.length();
			for (int i = 0; i < len; i++) {
				// Subtracting 48, the code of '0', turns the character into its digit value.
				int num = s.charAt(i) - 48;
				int res = getRes(num);
				UIView v = new UIView(this.x + WIDTH * pos, this.y, WIDTH,
						HEIGHT, UIView.Res.$(res));
				v.setUseBitmapPool(true);
				v.setClickable(false);
				views.add(v);
				pos++;
			}
		}
	}

	private void generatePosition() {
		int pos = 0;
		for (UIView v : views) {
			v.setPosition(this.x + WIDTH * pos, this.y);
			pos++;
		}
	}

	@Override
	public void draw(Canvas canvas) {
		if (visible) {
			synchronized (lock_views) {
				// Children are laid out again from the current x and y only while hasAction
				// reports true, so position changes made then reach each digit.
				if (hasAction())
					generatePosition();
				for (UIView v : views)
					v.draw(canvas);
			}
		}
	}

	private static int getRes(int i) {
		String name = "left_card_" + i;
		int resId = App.res.getIdentifier(name, "drawable", App.getInstance()
				.getPackageName());
		return resId;
	}
}
