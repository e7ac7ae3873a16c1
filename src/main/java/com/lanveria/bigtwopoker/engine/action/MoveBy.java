/*
 * Moves the target by a fixed offset over duration seconds. Each frame sets an absolute position
 * from the start point that setTarget recorded, rather than adding small steps.
 */
package com.lanveria.bigtwopoker.engine.action;

import com.lanveria.bigtwopoker.engine.UIView;

/**
 * Moves the target by (x, y) from where it is when attached.
 */
public class MoveBy extends AnimationAction {

	protected float x, y;
	protected float startX, startY;

	public static MoveBy $(float x, float y, float duration) {
		MoveBy action = new MoveBy();
		action.x = x;
		action.y = y;
		action.duration = duration;
		action.invDuration = 1 / duration;
		return action;
	}

	@Override
	public void setTarget(UIView actor) {
		target = actor;
		startX = actor.getX();
		startY = actor.getY();
		taken = 0f;
		done = false;
	}

	@Override
	public void act(float delta) {
		float alpha = createInterpolatedAlpha(delta);
		// Once done, the full offset is applied, so a start of (10, 20) with an offset of (30, -5)
		// ends at exactly (40, 15).
		if (done) {
			target.setPosition(startX + x, startY + y);
		} else {
			target.setPosition(startX + x * alpha, startY + y * alpha);
		}
	}

	@Override
	public Action copy() {
		MoveBy moveBy = $(x, y, duration);
		if (interpolator != null)
			moveBy.setInterpolator(interpolator.copy());
		return moveBy;
	}
}
