/*
 * Turns a view by a fixed amount relative to the angle it has when attached. The start angle is
 * read in setTarget, act adds the amount scaled by progress, and the view lands on start plus
 * amount when done.
 */
package com.lanveria.bigtwopoker.engine.action;

import com.lanveria.bigtwopoker.engine.UIView;

/**
 * 转动面板的Action（相对当前角度）
 */
public class RotateBy extends AnimationAction {
	private float deltaRotate; // 需要转动的角度
	protected float endDegrees; // 相对起始角度的转动量
	protected float startDegrees; // 起始角度

	/**
	 * 建立一个相对转动的Action
	 * 
	 * @param endDegrees
	 *            转动的角度
	 * @param duration
	 *            转动的总时间
	 * @return 转动的Action
	 */
	public static RotateBy $(float endDegrees, float duration) {
		RotateBy rotate = new RotateBy();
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
		// The span is the stored amount itself and does not depend on the start; example: start 30
		// with amount 90 ends at 120.
		deltaRotate = endDegrees;
	}

	@Override
	public void act(float delta) {
		float hadDegress = createInterpolatedAlpha(delta);
		if (done) {
			// The final angle is rebuilt from the start angle captured in setTarget, so calling
			// setTarget again turns the view relative to its new angle.
			target.setDegrees(startDegrees + endDegrees);
		} else {
			target.setDegrees(startDegrees + deltaRotate * hadDegress);
		}
	}

	@Override
	public Action copy() {
		return $(endDegrees, duration);
	}
}
