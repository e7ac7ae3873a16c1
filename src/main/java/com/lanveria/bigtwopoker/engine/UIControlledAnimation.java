/*
 * Shows the first key frame as a still image until start() is called. While started, drawing is
 * delegated to UIAnimation.draw with an internal listener. When playback finishes, that listener
 * stops and rewinds, so each start() plays once and returns to the still image.
 */
package com.lanveria.bigtwopoker.engine;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class UIControlledAnimation extends UIAnimation {

	private boolean start = false;

	public UIControlledAnimation(float x, float y, float width, float height, Animation<Res> ani) {
		super(x, y, width, height, ani);
		// Not removed at its end, so it can go back to the still image.
		autoRemove = false;
	}

	private Bitmap bmp;
	private final UIAnimationListener listener = new UIAnimationListener() {
		@Override
		public void onFinish(UIAnimation view) {
			stop();
			reset();
		}
	};

	public void start() {
		start = true;
		// Replaces any listener set earlier with setListener. stop() clears it.
		setListener(listener);
	}

	public void stop() {
		start = false;
		setListener(null);
	}

	@Override
	public void draw(Canvas canvas) {
		if (visible) {

			if (shouldChangeSize) {
				changeSize();
			}

			if (!start) {
				if (bmp == null) {
					Res frame0 = ani.keyFrames.get(0);
					bmp = ResourcePool.getBitmap(frame0.resId, false);
				}
				canvas.drawBitmap(bmp, null, rectDst, paint);
			} else {
				super.draw(canvas);
			}
		}
	}

}
