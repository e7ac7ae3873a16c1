/*
 * Base drawable and touch target. It holds a position and size that become rectDst lazily. It
 * holds up to four state bitmaps, either given directly or loaded on draw from Res ids through
 * ResourcePool. It also keeps a list of Actions advanced by act(), plus touch handling that tracks
 * the pressed state, tints the paint, and forwards events to a TouchListener. Setters only raise
 * the shouldChangeSize and shouldLoadBitmap flags, and draw applies them before choosing a bitmap.
 * Bitmaps loaded from Res can be dropped by release() and return on the next draw. Removal only
 * sets a flag that shouldRemove() reports.
 */
package com.lanveria.bigtwopoker.engine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.engine.action.Action;
import com.lanveria.bigtwopoker.manager.SoundManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一个可绘制的对象，很多控件为了代码的简洁方便将其变为了继承关系。<br>
 * 这里将一些方法、字段的针对对象放到了最基础的类里面<br>
 * <br>
 * 可调用{@link UIView#release()}释放{@link UIView#bmpChecked}<br>
 * ，{@link UIView#bmpDisable}，{@link UIView#bmpNormal}，{@link UIView#bmpPressed}<br>
 * ，以释放掉一些占用内存比较多的bitmap对象，再次绘制时会重新加载。
 * 
 */
public class UIView implements Touchable, GameSurfaceView.Drawable {

	/**
	 * 图片状态、普通，按下，禁止，选择
	 */
	public enum ImageState {
		/**
		 * 普通状态
		 */
		normal,
		/**
		 * 按下状态
		 */
		pressed,
		/**
		 * 禁用状态
		 */
		disabled,
		/**
		 * 选择状态
		 */
		checked;
	}

	/**
	 * 图片资源
	 * 
	 */
	public static class Res {
		/**
		 * 图片资源id
		 */
		public int resId;

		/**
		 * 获取图片
		 */
		public Bitmap getBitmap() {
			return ResourcePool.getBitmap(this.resId, true);
		}

		/**
		 * 根据图片资源id来获得图片资源对象
		 */
		public static Res $(int resId) {
			// Each call builds a new Res. Nothing is cached or shared.
			Res res = new Res();
			res.resId = resId;
			return res;
		}

		/**
		 * 根据图片资源id数组来获得图片资源对象list
		 */
		public static List<Res> $(int[] resId) {
			List<Res> res = new ArrayList<Res>();
			for (int i = 0; i < resId.length; i++) {
				res.add($(resId[i]));
			}
			return res;
		}
	}

	/**
	 * 位置控制
	 */
	protected float x, y, height, width;

	/**
	 * Snapshot slots for savePosition and restorePosition. Before any save they are all 0.
	 */
	private float saveX, saveY, saveWIDTH, saveHEIGHT;

	public void savePosition() {
		this.saveX = this.x;
		this.saveY = this.y;
		this.saveWIDTH = this.width;
		this.saveHEIGHT = this.height;
	}

	public float[] getSavedPostion() {
		// Order is x, y, width, height.
		return new float[]{saveX, saveY, saveWIDTH, saveHEIGHT};
	}

	public void restorePosition() {
		// Writes the fields directly without setting shouldChangeSize, so rectDst and hit() keep
		// the old rectangle until another setter runs or changeSize is called.
		this.x = this.saveX;
		this.y = this.saveY;
		this.width = this.saveWIDTH;
		this.height = this.saveHEIGHT;
	}

	/**
	 * 设置是否为背面，默认不处理
	 */
	public void setIsBack(boolean isbackCard) {
	}

	/**
	 * 是否为背面，默认为false
	 */
	public boolean isBack() {
		return false;
	};

	/**
	 * 透明度
	 */
	private int alpha = 0xff;

	/**
	 * 视图矩阵
	 */
	private Matrix matrix;

	/**
	 * 设置矩阵，用来表明需要对显示的图像进行位移、缩放、旋转、镜像、拉伸等操作。
	 */
	public void setMatrix(Matrix matrix) {
		this.matrix = matrix;
	}

	/**
	 * 获得图像所用的矩阵
	 */
	public Matrix getViewMatrix() {
		return matrix;
	}

	/**
	 * 此View的背景图片，如果没有，则为null 。<br>
	 * 最终绘制时会根据情况调用合适的Bitmap对象<br>
	 * {@link UIView#bmpChecked} 、 {@link UIView#bmpDisable}<br>
	 * 、 {@link UIView#bmpNormal}、 {@link UIView#bmpPressed}<br>
	 */
	protected Bitmap bmpChecked, bmpDisable, bmpNormal, bmpPressed;

	/**
	 * 此View的背景图片所对应的资源id
	 */
	protected Res resNormal, resPressed, resChecked, resDisable;

	/**
	 * 设置view需要设置图片的状态，资源对应的背景图片
	 */
	public void setImage(ImageState state, Res resId) {
		// A null state is treated as normal.
		if (state == null) {
			state = ImageState.normal;
		}
		switch (state) {
		case normal:
			// Clearing the cached bitmap makes the next loadBitmap fetch the new Res.
			resNormal = resId;
			bmpNormal = null;
			break;

		case pressed:
			resPressed = resId;
			bmpPressed = null;
			break;

		case disabled:
			resDisable = resId;
			bmpDisable = null;
			break;

		case checked:
			resChecked = resId;
			bmpChecked = null;
			break;

		default:
			break;
		}

		shouldLoadBitmap = true;
	}

	/**
	 * 设置view的背景图片<br>
	 * 此View的背景图片，如果没有，则为null
	 */
	public void setImage(ImageState state, Bitmap bmp) {
		// Turns off releasing for the whole view, and no shown code turns it back on. From then
		// on, release() and the reload in drawBitmap do nothing for any state.
		canRelease = false;
		if (state == null) {
			state = ImageState.normal;
		}
		switch (state) {
		case normal:
			bmpNormal = bmp;
			resNormal = null;
			break;

		case pressed:
			bmpPressed = bmp;
			resPressed = null;
			break;

		case disabled:
			bmpDisable = bmp;
			resDisable = null;
			break;

		case checked:
			bmpChecked = bmp;
			resChecked = null;
			break;

		default:
			break;
		}
	}

	protected Paint paint = new Paint();

	/**
	 * view的绘制区域，由{@link UIView#x},{@link UIView#y},
	 * {@link UIView#width},{@link UIView#height}计算得出<br>
	 */
	protected final Rect rectDst = new Rect();

	private float degrees = 0;
	/**
	 * 按钮是否应用点击音效,单独设定，默认为true.
	 */
	private boolean clickAudio = true;

	private boolean shouldLoadBitmap = true;
	protected boolean shouldChangeSize = false;

	/**
	 * 根据位置和大小重新计算绘制区域
	 */
	protected void changeSize() {
		// A zero side takes the bitmap's pixel size. Coordinates are truncated to int, so x = 10.7
		// starts the rectangle at 10.
		if ((this.width == 0 || this.height == 0) && bmpNormal != null) {
			this.width = bmpNormal.getWidth();
			this.height = bmpNormal.getHeight();
		}

		rectDst.set((int) x, (int) y, (int) (x + width), (int) (y + height));

		shouldChangeSize = false;
	}

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
		shouldChangeSize = true;
	}

	public float getY() {
		return y;
	}

	/**
	 * 获取旋转角度
	 * 
	 * @return
	 */
	public float getDegress() {
		return degrees;
	}

	/**
	 * 设置旋转角度
	 */
	public void setDegrees(float degress) {
		this.degrees = degress;
	}

	public void setY(float y) {
		this.y = y;
		shouldChangeSize = true;
	}

	public float getWidth() {
		return width;
	}

	public void setWidth(float width) {
		this.width = width;
		shouldChangeSize = true;
	}

	public float getHeight() {
		return height;
	}

	public void setHeight(float height) {
		this.height = height;
		shouldChangeSize = true;
	}

	public void setBounds(float x, float y, float width, float height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		shouldChangeSize = true;
	}

	public void setSize(float width, float height) {
		this.width = width;
		this.height = height;
		shouldChangeSize = true;
	}

	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
		shouldChangeSize = true;
	}

	public void setAlpha(float alpha) {
		// Stored as 0..255, so 0.5 becomes 127 and getAlpha then returns about 0.498.
		this.alpha = (int) (alpha * 0xff);
	}

	public float getAlpha() {
		return ((float) alpha) / 0xff;
	}

	public UIView(float x, float y, float width, float height, Res resNormal) {
		this(x, y, width, height, resNormal, null, null, null);
	}

	public UIView(float x, float y, float width, float height, Res resNormal, Res resPressed, Res resChecked, Res resDisable) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.resNormal = resNormal;
		this.resPressed = resPressed;
		this.resChecked = resChecked;
		this.resDisable = resDisable;
		paint.setAntiAlias(true);
		// This runs before any bitmap is loaded, so a zero size stays zero here. The flags below
		// make the first draw load the bitmaps and then recompute the size from them.
		changeSize();
		shouldLoadBitmap = true;
		shouldChangeSize = true;
	}

	public UIView(float x, float y, float width, float height, Bitmap bmpNormal) {
		this(x,y,width,height,bmpNormal,null,null,null);
	}

	public UIView(float x, float y, float width, float height, Bitmap bmpNormal, Bitmap bmpPressed, Bitmap bmpChecked, Bitmap bmpDisable) {
		this.x = x;
		this.y = y;
		this.height = height;
		this.width = width;
		this.bmpChecked = bmpChecked;
		this.bmpDisable = bmpDisable;
		this.bmpNormal = bmpNormal;
		this.bmpPressed = bmpPressed;
		// Bitmaps passed in directly are never nulled by release(). This constructor does not turn
		// on anti-aliasing.
		canRelease = false;

		changeSize();
		shouldChangeSize = true;
		shouldLoadBitmap = false;
	}

	public UIView(float x, float y, Res resNormal) {
		this(x, y, 0, 0, resNormal);
	}

	/**
	 * 是否启用
	 */
	private boolean enabled = true;

	private boolean checked = false;

	private boolean pressed = false;

	/**
	 * 是否能见到，<br>
	 * 设置为false的view，不再绘制、不再触摸敏感。<br>
	 * 并会调用{@link #release()}<br>
	 */
	protected boolean visible = true;

	/**
	 * 是否可点，默认为true
	 */
	private boolean clickable = true;

	/**
	 * 是否可以释放其中的图片对象
	 */
	private boolean canRelease = true;

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		if (!enabled) {
			// The gray filter stays on the shared paint. touchUp and cancelTouch leave it alone
			// while the view is disabled.
			ColorMatrixColorFilter colorMatrixColorFilter = CVPool.getGrayColorFilter();
			paint.setColorFilter(colorMatrixColorFilter);
		} else {
			// Enabling also clears any highlight filter left by touchDown.
			paint.setColorFilter(null);
		}
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isPressed() {
		return pressed;
	}

	public void setPressed(boolean pressed) {
		this.pressed = pressed;
	}

	/**
	 * 设置view是否可见 {@link #visible}
	 */
	public void setVisible(boolean visible) {
		this.visible = visible;

		// Hiding drops releasable bitmaps. Showing again reloads them on the next draw.
		if (!visible) {
			release();
		}
	}

	public boolean isvisible() {
		return this.visible;
	}

	/**
	 * 设置此view可点
	 */
	public void setClickable(boolean clickable) {
		this.clickable = clickable;
	}

	public boolean isClickable() {
		return clickable;
	}

	/**
	 * 有关该view动效的list
	 */
	private List<Action> actions = new ArrayList<Action>();

	/**
	 * 此节点开始执行指定的动画action
	 * 
	 * @param action
	 */
	public void action(Action action) {
		// The action is advanced from act() and is finished and dropped when done.
		action.setTarget(this);
		actions.add(action);
	}

	/**
	 * Return true if an act is in progress
	 * 
	 * @return
	 */
	public boolean hasAction() {
		return actions.size() > 0;
	}

	/***
	 * 清除action
	 */
	public void clearActions() {
		if (hasAction()) {
			for (int i = 0; i < actions.size(); i++) {
				// Actions are discarded without finish(), and their completion listeners are unset
				// first so none of them report completion.
				actions.get(i).setCompletionListener(null);
			}
			actions.clear();
		}
	}

	/***
	 * 返回false表示未点中此控件<br>
	 * 不可见时总是返回false
	 */
	@Override
	public boolean hit(float screenx, float screeny) {
		// Uses the rectangle from the last changeSize, so a move not yet drawn is still hit-tested
		// at the old place. Enabled and clickable are not checked here.
		boolean hit = rectDst.contains((int) screenx, (int) screeny);
		if (!visible) {
			hit = false;
		}
		return hit;
	}

	/**
	 * 取消触屏事件
	 */
	public void cancelTouch() {
		pressed = false;
		if (enabled) {
			paint.setColorFilter(null);
		}
	}

	/**
	 * 按下事件，可用且可点时设为按下状态并加亮，<br>
	 * 然后通知{@link #touchListener}
	 */
	@Override
	public void touchDown(InputProcessor.TouchEvent event, float x, float y) {
		// Disabled or non-clickable views neither enter the pressed state nor get tinted.
		if (!enabled || !clickable) {
			return;
		}
		pressed = true;

		ColorMatrixColorFilter lightColorMatrixColorFilter = CVPool.getLightColorFilter();
		paint.setColorFilter(lightColorMatrixColorFilter);

		if (touchListener != null) {
			touchListener.touch(event, x, y);
		}
	}

	/**
	 * 按下时的滑动事件，可用且可点时通知{@link #touchListener}
	 */
	@Override
	public void touchMoved(InputProcessor.TouchEvent event, float x, float y) {
		if (!enabled || !clickable) {
			return;
		}
		if (touchListener != null) {
			touchListener.touch(event, x, y);
		}
	}

	/**
	 * 抬起事件，可用且可点时取消加亮、通知{@link #touchListener}，<br>
	 * 并按设置播放点击音效
	 */
	@Override
	public void touchUp(InputProcessor.TouchEvent event, float x, float y) {
		// Pressed is cleared before the checks, so a view disabled mid-touch still leaves the
		// pressed state.
		pressed = false;
		if (!enabled || !clickable) {
			return;
		}
		// Removes the highlight set in touchDown.
		paint.setColorFilter(null);
		if (!enabled || !clickable) {
			return;
		}

		if (touchListener != null) {
			touchListener.touch(event, x, y);
		}

		// The click sound plays only on a release that was forwarded, after the listener call.
		if (clickAudio) {
			SoundManager.play(SoundManager.CLICK);
		}

	}

	public void setClickAudio(boolean b) {
		this.clickAudio = b;
	}

	/**
	 * 触摸回调接口
	 */
	protected TouchListener touchListener;

	public static interface TouchListener {

		/**
		 * 返回布尔值表示是否已消耗
		 */
		boolean touch(InputProcessor.TouchEvent event, float screenx, float screeny);
	}

	protected int layerIndex = 0;

	@Override
	public int getLayerIndex() {
		return layerIndex;
	}

	/**
	 * 推进此view上的所有action，已完成的action会被结束并移除
	 * 
	 * @param deltaTime
	 *            距上一帧的时间
	 */
	public void act(float deltaTime) {
		// Stepping i back after a removal keeps the next action from being skipped. With [A, B, C]
		// and A done, i goes to -1, then back to 0, which is now B.
		for (int i = 0; i < actions.size(); i++) {
			Action action = actions.get(i);
			action.act(deltaTime);
			if (action.isDone()) {
				// finish() runs before the action leaves the list.
				action.finish();
				actions.remove(action);
				i--;
			}

		}
	}

	/**
	 * 绘制当前控件对象
	 */
	@Override
	public void draw(Canvas canvas) {

		if (visible) {
			if (shouldLoadBitmap) {
				loadBitmap();
			}

			if (shouldChangeSize) {
				changeSize();
			}

			// Priority is disabled, then checked, then pressed, then normal. A disabled view
			// ignores its checked and pressed state.
			if (!enabled) {
				drawDisable(canvas);
			} else if (checked) {
				drawChecked(canvas);
			} else if (pressed) {
				drawPressed(canvas);
			} else {
				drawNormal(canvas);
			}

		}
	}

	/**
	 * 绘制普通状态的view
	 * 
	 * @param canvas
	 */
	protected void drawNormal(Canvas canvas) {
		if (bmpNormal != null) {
			// Only the normal state applies alpha. The fallbacks that draw bmpNormal with the
			// shared paint reuse the alpha last set here.
			paint.setAlpha(alpha);
			drawBitmap(canvas, bmpNormal, null, rectDst, paint);
		}
	}

	/**
	 * 绘制不可用状态的view
	 */
	protected void drawDisable(Canvas canvas) {
		if (bmpDisable != null) {
			// A dedicated disabled bitmap is drawn with a null paint, so the gray filter applies
			// only when falling back to bmpNormal.
			drawBitmap(canvas, bmpDisable, null, rectDst, null);
		} else {
			drawBitmap(canvas, bmpNormal, null, rectDst, paint);
		}
	}

	/**
	 * 绘制选择状态的view
	 */
	protected void drawChecked(Canvas canvas) {
		if (bmpChecked != null) {
			drawBitmap(canvas, bmpChecked, null, rectDst, null);
		} else {
			drawBitmap(canvas, bmpNormal, null, rectDst, null);
		}
	}

	/**
	 * 绘制按下状态的view
	 */
	protected void drawPressed(Canvas canvas) {
		if (bmpPressed != null) {
			// A dedicated pressed bitmap is drawn without the shared paint's light filter.
			drawBitmap(canvas, bmpPressed, null, rectDst, null);
		} else {
			drawBitmap(canvas, bmpNormal, null, rectDst, paint);
		}
	}

	/***
	 * 绘制bmp到canvas上，bmp为空或已回收时不绘制并准备重新加载
	 * 
	 * @param canvas
	 *            要绘制到的画布
	 * @param bmp
	 *            源位图
	 * @param src
	 *            源bmp的图片内容绘制矩形的大小，偏移等<br>
	 *            一般大小会拉伸到和dst指定的矩形一样大小<br>
	 *            如果传递null、则全图拉伸到dst目标矩形
	 * @param dst
	 *            目标区域
	 * @param paint
	 *            绘制bmp的画笔，<br>
	 *            可以抗锯齿、设置透明度、指定滤色器、图形混合模式等
	 */
	protected void drawBitmap(Canvas canvas, Bitmap bmp, Rect src, Rect dst, Paint paint) {
		if (canvas == null) {
			Log.e(this, "UIView.drawBitmap,canvas=null");
		} else {
			if (bmp == null || bmp.isRecycled()) {
				Log.d(getClass().getSimpleName(), "bitmap为空，或者已经被回收。准备再次重新loadBitmap");
				// Views that hold directly supplied bitmaps never try to reload, because loading
				// only works from Res ids.
				if (canRelease) {
					shouldLoadBitmap = true;
				}

			} else {
				canvas.drawBitmap(bmp, src, dst, paint);
			}
		}

	}

	/**
	 * 保留的接口，不做任何处理
	 */
	public void setUseBitmapPool(boolean useBitmapPool) {

	}

	/***
	 * 释放之前加载的bitmap背景资源<br>
	 * {@link #canRelease}
	 */
	public void release() {
		// Only nulls the references. Bitmaps are not recycled here, and the Res ids stay so
		// loadBitmap can restore them.
		if (canRelease) {
			bmpChecked = null;
			bmpDisable = null;
			bmpNormal = null;
			bmpPressed = null;
			shouldLoadBitmap = true;
		}
	}

	/**
	 * 装载view的背景资源
	 */
	private void loadBitmap() {

		// Fills only empty slots that have a Res. Slots set directly as bitmaps have a null Res
		// and are left alone.
		if (resNormal != null && bmpNormal == null) {
			bmpNormal = resNormal.getBitmap();
		}
		if (resChecked != null && bmpChecked == null) {
			bmpChecked = resChecked.getBitmap();
		}
		if (resPressed != null && bmpPressed == null) {
			bmpPressed = resPressed.getBitmap();
		}
		if (resDisable != null && bmpDisable == null) {
			bmpDisable = resDisable.getBitmap();
		}
		shouldLoadBitmap = false;
	}

	/**
	 * 标记此view应被移除
	 */
	private boolean shouldRemove = false;

	public void remove() {
		shouldRemove = true;
	}

	public boolean shouldRemove() {
		return shouldRemove;
	}

	public void setLayerIndex(int layerIndex) {
		this.layerIndex = layerIndex;
	}

	/**
	 * 用于设置对象相关数据的键值对
	 */
	private Map<Object, Object> userData;

	public Map<Object, Object> getUserData() {
		return userData;
	}

	public void setUserData(Map<Object, Object> userData) {
		this.userData = userData;
	}

	public void setUserData(Object key, Object value) {
		// The map is created on the first put. Until then, getUserData() returns null.
		if (userData == null) {
			userData = new HashMap<Object, Object>();
		}
		userData.put(key, value);
	}

	public Object getUserData(Object key) {
		return (userData == null) ? null : userData.get(key);
	}
}
