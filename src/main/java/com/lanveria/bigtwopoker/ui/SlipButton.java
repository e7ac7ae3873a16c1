/*
 * Draws an on/off switch as a track bitmap with a knob over it and changes state by touch. A press
 * inside the track starts a slide that moves the knob with the finger. Release or cancel sets the
 * state by whether the finger is past the track's middle and calls the listener only when the
 * state changed. setChecked sets the state from code and also calls the listener on change.
 */
package com.lanveria.bigtwopoker.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lanveria.bigtwopoker.Log;
import com.lanveria.cdd.R;

public class SlipButton extends View implements View.OnTouchListener {
	// 是否在滑动
	boolean onSlip = false;
	boolean nowChoose = false;
	private boolean lastChoose = nowChoose;
	float downX, nowX;
	Rect bt_On, bt_Off, slipRect;
	Bitmap bg_on, bg_off, slip_btn;
	Paint paint;
	// 是否开启事件回调
	private boolean isChgLsnOn = false;
	private OnChangedListener chgLsn;

	private Rect nilRect;
	private int dimenX; // 图片的宽度
	private int dimenY; // 图片的高度
	private int sDimenX;// 滑块的宽度
	private int sDimenY; // 滑块的高度

	public interface OnChangedListener {
		public void OnChanged(boolean CheckState);
	}

	public SlipButton(Context context) {
		super(context);
		init();
	}

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		paint = new Paint();
		paint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		dimenX = getResources().getDimensionPixelSize(R.dimen.layx148);
		dimenY = getResources().getDimensionPixelSize(R.dimen.layy45);
		sDimenX = getResources().getDimensionPixelSize(R.dimen.layx68);
		sDimenY = getResources().getDimensionPixelSize(R.dimen.layy44);
		bg_on = BitmapFactory.decodeResource(getResources(), R.drawable.slip_on);
		bg_off = BitmapFactory.decodeResource(getResources(),
				R.drawable.slip_off);
		slip_btn = BitmapFactory.decodeResource(getResources(),
				R.drawable.slip_button);
		bt_On = new Rect(0, 0, dimenX, dimenY);
		// bt_Off's left edge is the knob's resting x at the on end.
		bt_Off = new Rect(dimenX - sDimenX, 0, dimenX, sDimenY);
		slipRect = new Rect(0, 0, sDimenX, sDimenY);
		nilRect = new Rect();
		setOnTouchListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The state comes from the release position alone, even if the press began outside the
			// track and no slide started.
			onSlip = false;
			lastChoose = nowChoose;
			// 左滑动 图片右滑动
			if (event.getX() > bt_On.width() / 2) {
				nowChoose = true;
			} else {
				nowChoose = false;
			}
			Log.d(this, "check nowChoose" + nowChoose);
			if (isChgLsnOn && lastChoose != nowChoose) {
				// 输出当前的状态，是开还是关
				chgLsn.OnChanged(nowChoose);
			}
			break;
		case MotionEvent.ACTION_DOWN:
			// A press outside the track is consumed without starting a slide.
			if (event.getX() > bt_On.width() || event.getY() > bt_On.height()) {
				return true;
			}
			onSlip = true;
			downX = event.getX();
			nowX = downX;
			break;
		case MotionEvent.ACTION_MOVE:
			nowX = event.getX();
			break;
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float x;
		// While sliding, the knob is centred on the finger and the track image switches to on once
		// the finger passes halfway.
		if (onSlip) {
			if (nowX > bt_On.width()) {
				x = bg_on.getWidth() - slipRect.width() / 2;
			} else {
				x = nowX - slipRect.width() / 2;
			}
			if (nowX < (bt_On.width() / 2)) {
				canvas.drawBitmap(bg_off, null, bt_On, paint);
			} else {
				canvas.drawBitmap(bg_on, null, bt_On, paint);
			}
		} else {
			if (nowChoose) {
				// 是否打开，根据这个标志来确定绘制的值
				x = bt_Off.left;
				canvas.drawBitmap(bg_on, null, bt_On, paint);
			} else {
				x = bt_On.left;
				canvas.drawBitmap(bg_off, null, bt_On, paint);
			}

		}
		// Keeps the knob inside the track. Example: a 148-wide track and 68-wide knob with the
		// finger at 140 give x 106, clamped to 80; a finger at 20 gives -14, clamped to 0.
		if (x <= 0) {
			x = 0;
		} else if (x >= bt_On.width() - slipRect.width()) {
			x = bt_On.width() - slipRect.width();
		}
		nilRect.set(slipRect);
		nilRect.offset((int) x, 0);
		canvas.drawBitmap(slip_btn, null, nilRect, paint);
	}

	/**
	 * State changes only reach a listener from here on; before this call they are silent.
	 */
	public void SetOnChangedListener(OnChangedListener l) {
		isChgLsnOn = true;
		chgLsn = l;
	}

	/**
	 * 恢复设置选项的状态
	 * 
	 * @param checked
	 */
	public void setChecked(boolean checked) {
		lastChoose = nowChoose;
		nowChoose = checked;
		if (isChgLsnOn && lastChoose != nowChoose) {
			chgLsn.OnChanged(nowChoose);
		}
		invalidate();
	}

	public boolean ischecked() {
		return nowChoose;
	}
}
