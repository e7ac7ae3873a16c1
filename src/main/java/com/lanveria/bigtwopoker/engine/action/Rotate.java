/*
 * Turns a view from the angle it has when attached to a fixed end angle over a set duration.
 * setTarget reads the start angle and works out the span, and act sets start plus span times
 * progress, snapping to the exact end angle once done.
 */
package com.lanveria.bigtwopoker.engine.action;

import com.lanveria.bigtwopoker.engine.UIView;

/**
 * 转动面板的Action
 */
public class Rotate extends AnimationAction {
	private float deltaRotate; // 结束角度与开始角度之差
	protected float endDegrees; // 终点
	protected float startDegrees; // 起始角度

	/**
	 * 建立一个转动的Action
	 * 
	 * @param endDegrees
	 *            终点角度
	 * @param duration
	 *            转动的总时间
	 * @return 转动的Action
	 */
	public static Rotate $(float endDegrees, float duration) {
		Rotate rotate = new Rotate();
		rotate.target = null;
		rotate.endDegrees = endDegrees;
		rotate.invDuration = 1f / duration;
		rotate.duration = duration;
		return rotate;
	}

	@Override
	public void setTarget(UIView actor) {
		super.target = actor;
		taken = 0;
		done = false;
		startDegrees = actor.getDegress();
		// Example: starting at 30 with an end of 90 gives a span of 60, so progress 0.5 sets 60
		// degrees.
		deltaRotate = endDegrees - startDegrees;
	}

	@Override
	public void act(float delta) {
		float hadDegress = createInterpolatedAlpha(delta);
		if (done) {
			target.setDegrees(endDegrees);
		} else {
			target.setDegrees(startDegrees + deltaRotate * hadDegress);
		}
	}

	@Override
	public Action copy() {
		// Only the end angle and duration are copied; no interpolator is set on the copy.
		return $(endDegrees, duration);
	}
}
