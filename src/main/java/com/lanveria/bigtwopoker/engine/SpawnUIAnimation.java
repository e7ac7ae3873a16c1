/*
 * Plays all child animations at once. act advances every child, and draw paints each unfinished
 * child under its own rotation matrix. When every child reports finished, the group removes
 * itself, disposes the children and then notifies its listener. Exceptions from children in act,
 * in draw and in the finish check are swallowed, so one failing child does not stop the others.
 */
package com.lanveria.bigtwopoker.engine;

import android.graphics.Canvas;
import android.graphics.Matrix;

import java.util.ArrayList;
import java.util.List;

public class SpawnUIAnimation extends UIAnimation {
	protected List<UIAnimation> anims;
	private UIAnimationListener listener;

	public SpawnUIAnimation() {
		super(0, 0, 0, 0, null);
		anims = new ArrayList<UIAnimation>(5);
	}

	private SpawnUIAnimation(float x, float y, float width, float height, Animation<UIView.Res> ani) {
		super(x, y, width, height, ani);
		this.ani = ani;
		this.setClickable(false);
	}

	public void addAnims(UIAnimation... anim) {
		anims.clear();
		for (UIAnimation a : anim) {
			anims.add(a);
		}
	}

	public void addAnims(List<UIAnimation> anims, UIAnimation... anim) {
		this.anims.clear();
		// The given list's entries come first and the varargs are appended after them.
		this.anims.addAll(anims);

		for (UIAnimation a : anim) {
			this.anims.add(a);
		}
	}

	@Override
	public void act(float deltaTime) {
		for (int i = 0, j = anims.size(); i < j; i++) {
			try {
				anims.get(i).act(deltaTime);
			} catch (Exception ignored) {
			}
		}
	}

	@Override
	public SpawnUIAnimation setListener(UIAnimationListener listener) {
		this.listener = listener;
		return this;
	}

	@Override
	public void setLoopping(boolean looping) {
	}

	@Override
	public void draw(Canvas canvas) {
		if (visible) {
			if (shouldChangeSize) {
				changeSize();
			}
			// With no children this is true on the first visible draw, so an empty group ends at
			// once.
			if (isFinishOfAll()) {
				remove();
				dispose();
				if (listener != null) {
					listener.onFinish(this);
				}
			}
			else {
				for (int i = 0, j = anims.size(); i < j; i++) {
					try {
						UIAnimation animation = anims.get(i);
						if (animation.isFinished()) {
							// Finished children stay in the list, so remove() is called on them
							// again each frame until the whole group ends.
							animation.remove();
						}
						else {
							final float degree = animation.getDegress();
							Matrix anmMatrix = animation.getViewMatrix();
							Matrix matrix = new Matrix();

							matrix.setRotate(degree, animation.getX() + (animation.getWidth() / 2f),
									animation.getY() + (animation.getHeight() / 2f));

							if (anmMatrix != null) {
								matrix.preConcat(anmMatrix);
							}

							// save and restore around each child undo its setMatrix, so the next
							// child and the caller's canvas do not inherit this transform.
							canvas.save();
							try {
								canvas.setMatrix(matrix);
								animation.draw(canvas);
							} finally {
								canvas.restore();
							}
						}
					} catch (Exception ignored) {
					}
				}
			}
		}
	}

	private boolean isFinishOfAll() {
		boolean isFinish = true;
		for (int i = 0, j = anims.size(); i < j; i++) {
			try {
				// A child whose isFinished throws leaves isFinish unchanged, so it counts as
				// finished.
				if (!anims.get(i).isFinished()) {
					isFinish = false;
				}
			} catch (Exception ignored) {
			}
		}
		return isFinish;
	}

	@Override
	public void setFinished(boolean anchor) {
		super.setFinished(anchor);
	}

	@Override
	protected void dispose() {
		for (int i = 0, j = anims.size(); i < j; i++) {
			anims.get(i).dispose();
		}
		anims.clear();
	}
}
