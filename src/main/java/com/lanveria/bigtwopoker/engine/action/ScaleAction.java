/*
 * Scales a view about its centre from a given start scale to an end scale over a set duration. The
 * pivot and the per-axis spans are fixed in setTarget; each act builds a scale matrix from the
 * current progress and hands it to the view, using the exact end scale once done.
 */
package com.lanveria.bigtwopoker.engine.action;

import android.graphics.Matrix;

import com.lanveria.bigtwopoker.engine.UIView;

public class ScaleAction extends AnimationAction {
	protected float fromScaleX, fromScaleY;
	protected float px, py;
	protected float toScaleX, toScaleY;
	protected float scaleXIncr, scaleYIncr;
	protected Matrix matrix;

	public static ScaleAction $(float fromScaleX, float fromScaleY,
			float toScaleX, float toScaleY, float duration) {
		ScaleAction action = new ScaleAction();
		action.fromScaleX = fromScaleX;
		action.fromScaleY = fromScaleY;
		action.toScaleX = toScaleX;
		action.toScaleY = toScaleY;
		action.duration = duration;
		action.invDuration = 1 / duration;
		return action;
	}

	@Override
	public void setTarget(UIView actor) {
		super.target = actor;
		taken = 0f;
		done = false;
		// The pivot is taken from the view's position and size at attach time, so later movement
		// of the view does not move the pivot.
		px = actor.getX() + actor.getWidth() / 2f;
		py = actor.getY() + actor.getHeight() / 2f;
		// Example: scaling from 1 to 1.5 gives a span of 0.5, so progress 0.4 yields scale 1.2.
		scaleXIncr = toScaleX - fromScaleX;
		scaleYIncr = toScaleY - fromScaleY;
	}

	@Override
	public void act(float delta) {
		float alpha = createInterpolatedAlpha(delta);
		// A single Matrix is created on first use and reused; setScale overwrites all of its
		// values each frame.
		if (matrix == null) {
			matrix = new Matrix();
		}
		if (done) {
			matrix.setScale(toScaleX, toScaleY, px, py);
			target.setMatrix(matrix);
		} else {
			matrix.setScale(fromScaleX + scaleXIncr * alpha, fromScaleY
					+ scaleYIncr * alpha, px, py);
			target.setMatrix(matrix);
		}
	}

	@Override
	public Action copy() {
		ScaleAction action = $(fromScaleX, fromScaleY, toScaleX,
				toScaleY, duration);
		if (interpolator != null)
			action.setInterpolator(interpolator.copy());
		return action;
	}

}
