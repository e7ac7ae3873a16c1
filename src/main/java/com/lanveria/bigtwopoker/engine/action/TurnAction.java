/*
 * Flips a view about its vertical axis from 0 to 180 degrees using an android Camera. The view's
 * back-face flag is set to the starting side on attach and swapped once the angle passes 90. Each
 * act builds a fresh rotation matrix about the view's centre. When done, an identity matrix is set
 * on the view.
 */
package com.lanveria.bigtwopoker.engine.action;

import android.graphics.Camera;
import android.graphics.Matrix;

import com.lanveria.bigtwopoker.engine.UIView;

public class TurnAction extends AnimationAction {

	private boolean isBackToFront;
	private float deltaRotate; // 结束角度与开始角度之差
	private float endDegrees; // 终点
	private float startDegrees; // 起始角度
	private Camera camera;
	private float centerX;
	private float centerY;

	public static TurnAction $(boolean isBackToFront, float duration) {
		TurnAction turnAction = new TurnAction();
		turnAction.target = null;
		turnAction.invDuration = 1f / duration;
		turnAction.duration = duration;
		turnAction.isBackToFront = isBackToFront;
		turnAction.camera = new Camera();
		return turnAction;
	}

	@Override
	public void setTarget(UIView actor) {
		target = actor;
		taken = 0;
		done = false;
		// The view starts showing the side chosen by isBackToFront.
		actor.setIsBack(isBackToFront);
		startDegrees = 0;
		endDegrees = 180;
		deltaRotate = endDegrees - startDegrees;
		centerX = target.getX() + target.getWidth() / 2f;
		centerY = target.getY() + target.getHeight() / 2f;
	}

	@Override
	public void act(float delta) {
		float hadDegress = createInterpolatedAlpha(delta);
		// A new Matrix is allocated on every frame.
		Matrix matrix = new Matrix();
		if (done) {
			matrix.reset();
			target.setMatrix(matrix);
		} else {
			float rotateY = startDegrees + deltaRotate * hadDegress;
			// Past 90 degrees the card has turned edge-on, so the other face is shown for the rest
			// of the turn.
			if (rotateY > 90) {
				target.setIsBack(!isBackToFront);
			}
			camera.save();
			camera.rotateY(rotateY);
			camera.getMatrix(matrix);
			camera.restore();
			target.setMatrix(matrix);
			// Beyond 90 degrees the Camera rotation makes the x scale negative, which mirrors the
			// image; taking its absolute value keeps the front face unmirrored.
			if (!target.isBack()) {
				float[] values = new float[9];
				matrix.getValues(values);
				values[Matrix.MSCALE_X] = Math.abs(values[Matrix.MSCALE_X]);
				matrix.setValues(values);
			}

			// The translations move the rotation pivot to the centre captured in setTarget.
			matrix.preTranslate(-centerX, -centerY);
			matrix.postTranslate(centerX, centerY);
		}
	}

	@Override
	public Action copy() {
		// The copy re-creates its Camera and reads the target's geometry again when it is
		// attached.
		return $(isBackToFront, duration);
	}
}
