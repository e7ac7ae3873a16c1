/*
 * Plays a frame animation as a UIView. Each visible draw adds the game's frame delta to spent,
 * asks the Animation for the key frame at that time, and draws that frame's bitmap into rectDst.
 * Frame bitmaps are cached per resource id under soft references, and are fetched again from
 * ResourcePool when a reference is cleared or the bitmap is recycled. Once the Animation reports
 * it is finished, the view can flag itself finished and removed, recycle its cached bitmaps, and
 * notify its listener. In dynamic-size mode the rectangle is centred on the point that was set.
 */
package com.lanveria.bigtwopoker.engine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.SparseArray;

import com.lanveria.bigtwopoker.util.BitmapUtil;
import com.lanveria.bigtwopoker.util.ConfigUtil;

import java.lang.ref.SoftReference;

/**
 * 程序对帧动画的一个抽象，作为UIView的子类一起绘制
 * 
 */
public class UIAnimation extends UIView {

	public UIAnimationListener listener;

	/**
	 * Elapsed play time, summed from Game.getDeltaTime() on each visible draw and passed to the
	 * Animation to choose a frame.
	 */
	public float spent = 0f;

	/**
	 * Frame bitmaps keyed by resource id. Soft references let memory pressure clear them, and
	 * dispose() recycles every live one.
	 */
	public SparseArray<SoftReference<Bitmap>> bmps = new SparseArray<SoftReference<Bitmap>>();

	/**
	 * Fixed rectangle drawn from its top-left corner. Animations never take clicks.
	 */
	public UIAnimation(float x, float y, float width, float height, Animation<Res> ani) {
		super(x, y, width, height, Res.$(0));
		this.ani = ani;
		isDymanicSize = false;
		setClickable(false);
	}

	/**
	 * Size starts at 0 so changeSize can take it from the first key frame's bitmap, which is
	 * loaded here. Any exception during that load is swallowed, which leaves bmpNormal null until
	 * the first draw supplies a frame.
	 */
	public UIAnimation(Point point, Animation<Res> ani) {
		super(0, 0, 0, 0, Res.$(0));
		this.ani = ani;
		setPoint(point);
		isDymanicSize = true;
		setClickable(false);

		try {
			if (ani.keyFrames.size() != 0) {
				int resID = ani.getKeyFrame(0).resId;
				bmpNormal = BitmapUtil.getBitmap(resID);
			}
		} catch (Exception e) {
		}

	}

	public void setPoint(Point point) {
		this.setX(point.x);
		this.setY(point.y);
	}

	public UIAnimation setAutoRemove(boolean b) {
		autoRemove = b;
		return this;
	}

	/**
	 * 当动画播放完时自动remove()
	 */
	public boolean autoRemove = true;

	/**
	 * 动态宽、高，取自图片，并以所设的点为中心绘制
	 */
	public boolean isDymanicSize;

	public UIAnimation setListener(UIAnimationListener listener) {
		this.listener = listener;
		return this;
	}

	protected Animation<Res> ani;

	public static interface UIAnimationListener {
		/**
		 * 当动画播放结束时会调用此方法
		 */
		void onFinish(UIAnimation view);
	}

	/**
	 * 循环播放
	 */
	public void setLoopping(boolean looping) {
		ani.setPlayMode(looping ? 2 : 0);
	}

	/**
	 * 重新播放动画
	 */
	public void reset() {
		// Only rewinds the clock. A view already flagged finished and removed by autoRemove stays
		// flagged.
		spent = 0f;
	}

	@Override
	protected void changeSize() {
		if ((this.width == 0 || this.height == 0) && bmpNormal != null) {
			// Both sides pass through ConfigUtil.getWidth, scaling the bitmap's pixel size. This
			// runs only while a side is still 0, so later frames of a different size keep the
			// first size.
			this.width = ConfigUtil.getWidth(bmpNormal.getWidth());
			this.height = ConfigUtil.getWidth(bmpNormal.getHeight());
		}
		if (isDymanicSize) {
			rectDst.set((int) x, (int) y, (int) (x + width), (int) (y + height));
			// Centres the rectangle on (x, y). For example, point (100,200) with a 40x60 frame
			// gives (80,170)-(120,230).
			rectDst.offset((int) -width / 2, (int) -height / 2);
		} else {
			rectDst.set((int) x, (int) y, (int) (x + width), (int) (y + height));
		}
		shouldChangeSize = false;

	}

	@Override
	public void draw(Canvas canvas) {

		if (visible) {

			if (shouldChangeSize) {
				changeSize();
			}

			// Time advances before the finish check and the frame lookup, so both see the current
			// frame's time.
			spent += Game.getDeltaTime();

			// The check repeats on every later draw, so the listener is called each frame until
			// spent is reset or drawing stops.
			if (ani.isAnimationFinished(spent)) {

				if (autoRemove) {
					setFinished(true);
					dispose();
				}
				if (listener != null) {
					listener.onFinish(this);
				}
			}

			Res frame = ani.getKeyFrame(spent);
			int resID = frame.resId;

			Bitmap bmp = null;
			SoftReference<Bitmap> softReference = bmps.get(resID);
			if (softReference != null) {
				bmp = softReference.get();
				// A bitmap recycled elsewhere cannot be drawn, so its cache entry is dropped and
				// it is reloaded below.
				if (bmp != null && bmp.isRecycled()) {
					bmps.remove(resID);
					bmp = null;
				}
			}

			// A cache miss loads the frame and stores it. A null result is stored as well and is
			// retried on the next draw, because get() returns null again.
			if (bmp == null) {
				bmp = ResourcePool.getBitmap(resID, false);
				softReference = new SoftReference<Bitmap>(bmp);
				bmps.put(resID, softReference);
			}
			// Keeps bmpNormal on the current frame so changeSize can size from it.
			bmpNormal = bmp;

			if (bmp != null) {

				// Recomputed every frame so a moved point re-centres the rectangle.
				if (isDymanicSize) {
					changeSize();
				}

				// Maps alpha from 0..1 to the paint's 0..255 range, so 0.5 becomes 127.
				int alpha = (int) (getAlpha() * 255);
				paint.setAlpha(alpha);
				canvas.drawBitmap(bmp, null, rectDst, paint);
			}
		}
	}

	protected void dispose() {
		// Recycles every bitmap still held and empties the cache, so later draws fetch frames from
		// ResourcePool again.
		int size = bmps.size();
		for (int i = 0; i < size; i++) {
			SoftReference<Bitmap> value = bmps.valueAt(i);
			if (value != null) {
				Bitmap bmp = value.get();
				if (bmp != null) {
					bmp.recycle();
				}
			}
		}
		bmps.clear();
	}

	private boolean isFinish = false;

	public boolean isFinished() {
		return isFinish;
	}

	/**
	 * Flags the view for removal whatever value is passed.
	 */
	public void setFinished(boolean isFinish) {
		this.isFinish = isFinish;
		remove();
	}
}
