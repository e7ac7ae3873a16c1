/*
 * Draws a countdown coin for a bankrupt player: the gray coin image, with the colored coin showing
 * through a band that rises as the wait passes, and the full colored coin once it ends. The
 * attribute constructors pick large or small images, set the end time from BankruptConfig and
 * start a 200 ms handler loop. Each tick of the loop repaints, shows the view only while Me
 * reports bankruptcy, and passes the remaining time to the callback. onDraw calls isFinish, which
 * at the end time removes the loop and fires the callback's finish once. stopTask ends the loop
 * early and calls cancel instead.
 */
package com.lanveria.bigtwopoker.util.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.lanveria.bigtwopoker.bankrupt.BankruptConfig;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.util.BitmapUtil;
import com.lanveria.bigtwopoker.util.ConfigUtil;
import com.lanveria.cdd.R;

public class BankruptGoldView extends View {
	private Bitmap gold;
	private Bitmap grayGold;

	private PaintFlagsDrawFilter filter = new PaintFlagsDrawFilter(0,
			Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private RectF rectf = new RectF();

	private Handler handler = new Handler();
	private Runnable runnable;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
	private Path path = new Path();
	private float bottom;
	private float top;
	private long endTime;
	private boolean isStop = false;
	private long times;
	private long currentTimes;
	private StatusCallBack callBack;
	private boolean isBig = false;

	public BankruptGoldView(Context context) {
		super(context);
	}

	public BankruptGoldView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttribute(context, attrs);
	}

	public BankruptGoldView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttribute(context, attrs);
	}

	public void setStatusCallBack(StatusCallBack callBack) {
		this.callBack = callBack;
	}

	private void initAttribute(Context context, AttributeSet attrs) {
		TypedArray ta = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.MultipleView, 0, 0);
		// The value at index 0 is read and dropped; only index 1 is kept, and isBig must be set
		// before initImage chooses which bitmaps to load.
		ta.getInt(0, 0);
		isBig = ta.getBoolean(1, false);
		ta.recycle();
		initImage();
		// setTimes also starts the repaint loop, so a view inflated from XML begins counting down
		// as soon as it is built.
		setTimes();
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		ConfigUtil.init(width, height);
		// top and bottom are pixel insets that bound the revealed band in setPath; the band never
		// reaches past them.
		top = ConfigUtil.getX(2);
		bottom = ConfigUtil.getX(6);
	}

	private void initImage() {
		if (gold == null) {
			if (isBig) {
				gold = BitmapUtil.getBitmap(R.drawable.bankrupt_gold_bg);
			} else {
				gold = BitmapUtil.getBitmap(R.drawable.bankrupt_gold);
			}
		}
		if (grayGold == null) {
			if (isBig) {
				grayGold = BitmapUtil.getBitmap(R.drawable.bankrupt_gray_gold_big);
			} else {
				grayGold = BitmapUtil.getBitmap(R.drawable.bankrupt_gray_gold);
			}

		}
	}

	private void startTask() {
		runnable = new Runnable() {
			@Override
			public void run() {
				postInvalidate();
				if (Me.getInstance().isBankrupt()) {
					setVisibility(View.VISIBLE);
				} else {
					setVisibility(View.INVISIBLE);
				}
				if (callBack != null) {
					callBack.update(formatTimeToStr());
				}
				// The loop stops after stopTask or once the wall-clock second passes endTime; that
				// last tick has still posted a repaint, so onDraw can draw the finished state.
				if (isStop || System.currentTimeMillis() / 1000 > endTime) {
					return;
				}
				handler.postDelayed(runnable, 200);
			}
		};
		handler.postDelayed(runnable, 200);
	}

	public long getEndTime() {
		return endTime;
	}

	public long getCurrentTime() {
		return currentTimes;
	}
	
	public String formatTimeToStr() {
		// currentTimes is refreshed only in setTimes and isFinish, so the string reflects the last
		// draw. For example, 3725 seconds left gives 01:02:05 and 125 gives 02:05. A negative
		// difference is clamped, so it shows 00:00.
		long secondnum = endTime - currentTimes;
		secondnum = secondnum < 0?0:secondnum;
		final String format = "%1$02d:%2$02d:%3$02d";
		final String formatWithnohour = "%1$02d:%2$02d";
		long hour = secondnum / 3600;
		long minute = secondnum / 60 % 60;
		long second = secondnum % 60;
		String hello = hour == 0 ? String.format(formatWithnohour, minute, second) : String
				.format(format, hour, minute, second);
		return hello;
	}
	public void stopTask() {
		isStop = true;
		handler.removeCallbacks(runnable);
		if (callBack != null) {
			callBack.cancel();
			callBack = null;
		}
	}

	public void setTimes() {
		times = BankruptConfig.getWaitTime();
		long endTimes = BankruptConfig.getStartTiming();
		// endTime is compared against System.currentTimeMillis() / 1000, so it works in wall-clock
		// seconds.
		endTime = times + endTimes;
		currentTimes = System.currentTimeMillis() / 1000;
		isStop = false;
		startTask();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		initImage();
		canvas.setDrawFilter(filter);
		if (isFinish()) {
			drawFinish(canvas);
		} else {
			drawUpdate(canvas);
		}

	}

	public void drawFinish(Canvas canvas) {
		rectf.set(0, 0, getWidth(), getHeight());
		canvas.drawBitmap(gold, null, rectf, paint);
	}

	public void drawUpdate(Canvas canvas) {
		int p = getHeight();
		int q = getWidth();
		rectf.set(0, 0, q, p);
		paint.setColor(Color.RED);
		// The gray coin is painted outside the layer and stays as the background wherever the band
		// does not reach.
		canvas.drawBitmap(grayGold, null, rectf, paint);
		// 离屏
		int checkPoint = canvas.saveLayer(rectf, null,
				Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
						| Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
						| Canvas.FULL_COLOR_LAYER_SAVE_FLAG
						| Canvas.CLIP_TO_LAYER_SAVE_FLAG);
		// 画bitmap的区域，超出部分不显示
		setPath(p, q);
		// Inside the offscreen layer, the path is drawn opaque; only its alpha matters, not the
		// red. With SRC_IN, the colored coin then keeps only the pixels covered by that rectangle.
		canvas.drawPath(path, paint);
		paint.setXfermode(xfermode);
		canvas.drawBitmap(gold, null, rectf, paint);
		// 清除模式
		paint.setXfermode(null);
		// 恢复
		canvas.restoreToCount(checkPoint);
	}

	/**
	 * isFinish has side effects as well as a result: it refreshes currentTimes and, at the end
	 * time, removes the loop and calls finish. It then nulls the callback, so later draws do not
	 * fire finish again.
	 */
	public final boolean isFinish() {
		boolean finish = false;
		currentTimes = System.currentTimeMillis() / 1000;
		if (currentTimes >= endTime) {
			handler.removeCallbacks(runnable);
			if (callBack != null) {
				callBack.finish();
				callBack = null;
			}
			finish = true;
		}
		return finish;
	}

	private void setPath(int p, int q) {
		float scale = 0;
		// A zero wait time skips the division and reveals the whole band.
		if (times == 0) {
			scale = 1;
		} else {
			long currentSec = endTime - currentTimes;
			// scale is the elapsed fraction. For example, times 600 with 150 seconds left gives
			// 450 elapsed and a scale of 0.75.
			long currentTime = (times - currentSec) % times;
			scale = (float) currentTime / times;
		}
		float h = p - top - bottom;
		// With h = 200 and scale 0.75, y1 = top + 50, so the band covers the lower three quarters
		// of the span between top and p - bottom.
		float y1 = h * (1 - scale);
		y1 += top;
		path.reset();
		path.moveTo(0, p - bottom);
		path.lineTo(q, p - bottom);
		path.lineTo(q, y1);
		path.lineTo(0, y1);
		path.close();
	}

	/**
	 * update receives the formatted time on every tick, finish comes once at the end time, and
	 * cancel comes from stopTask.
	 */
	public interface StatusCallBack {
		public void cancel();

		public void finish();

		public void update(String time);
	}
}
