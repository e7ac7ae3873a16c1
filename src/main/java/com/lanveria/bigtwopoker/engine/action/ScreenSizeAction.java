/*
 * Zooms a whole Canvas in and out by rewriting the scale and translation of its matrix on every
 * call to action. Time comes from Game.getDeltaTime rather than from an action framework. Each
 * phase lasts eachDuration milliseconds and flips direction when it ends. After count phases the
 * effect stops and the listener is told; a count of 0 or -1 repeats without end.
 */
package com.lanveria.bigtwopoker.engine.action;

import android.graphics.Canvas;
import android.graphics.Matrix;

import com.lanveria.bigtwopoker.engine.Game;

public class ScreenSizeAction {
	private static final int MODE_CYCLE = 2;
	private static final int MODE_NORMAL = 1;
	private static final int MODE_STOP = 3;
	private Canvas canvas;
	private int current;
	private int eachDuration;
	private int count;
	private CompletedListener listener;
	private int playMode = MODE_NORMAL;
	private int spentTime = 0;
	private float sizeTo;
	private boolean isZoomScale;
	
	public ScreenSizeAction(int eachDuration, int count, float sizeTo) {
		this.eachDuration = eachDuration;
		this.count = count;
		this.sizeTo = sizeTo;
		// In cycle mode isFinish can never return true, so the listener is never called.
		if(count == -1 || count == 0){
			playMode = MODE_CYCLE;
		}else{
			playMode = MODE_NORMAL;
		}
		
		// A target below 1 starts each cycle by growing from sizeTo back to 1; a target of 1 or
		// more starts by growing from 1 up to sizeTo.
		if(sizeTo < 1){
			isZoomScale = false;
		}else{
			isZoomScale = true;
		}
	}

	public void setCompletedListener(CompletedListener listener) {
		this.listener = listener;
	}

	public void setTarget(Canvas canvas) {
		this.canvas = canvas;
	}

	/**
	 * Must be called once per frame with the canvas being drawn. Once finished, each further call
	 * runs restore and finish again.
	 */
	public void action(Canvas canvas) {
		setTarget(canvas);
		if (isFinish()) {
			playMode = MODE_STOP;
			restore();
			finish();
			return;
		}
		
		// 秒转毫秒
		spentTime += Game.getDeltaTime() * 1000.0f;
		computeSlace();
	}

	public void restore(){
		Matrix matrix = canvas.getMatrix();
		float[] values = new float[9];
		matrix.getValues(values);
		values[Matrix.MSCALE_X] = 1.0f;
		values[Matrix.MSCALE_Y] = 1.0f;
	}

	public void computeSlace() {

		// dest is the time spent in the current phase, capped at one phase. Example: with
		// eachDuration 500, current 1 and spentTime 700, dest is 200.
		int dest = spentTime - current * eachDuration;
		if (dest >= eachDuration) {
			dest = eachDuration;
		}

		Matrix matrix = canvas.getMatrix();
		float[] values = new float[9];
		matrix.getValues(values);
		if(isZoomScale){
			// Example: with sizeTo 1.2 and dest 250 of 500, the scale is 1.1.
			values[Matrix.MSCALE_X] = (float) (1.0 + (sizeTo - 1.0) * dest / (eachDuration + 0.0f));
			values[Matrix.MSCALE_Y] = (float) (1.0 + (sizeTo - 1.0) * dest / (eachDuration + 0.0f));
		}else{
			values[Matrix.MSCALE_X] = (float) (sizeTo + (1.0 - sizeTo) * dest / (eachDuration + 0.0f));
			values[Matrix.MSCALE_Y] = (float) (sizeTo + (1.0 - sizeTo) * dest / (eachDuration + 0.0f));
		}
		// Translation keeps the scaled canvas centred. Example: scale 1.1 on a width of 1000 gives
		// sx = -50.
		int sx = (int) ((1.0f - values[Matrix.MSCALE_X]) * canvas.getWidth() / 2.0f);
		int sy = (int) ((1.0f - values[Matrix.MSCALE_X]) * canvas.getHeight() / 2.0f);
	
		values[Matrix.MTRANS_X] = sx;
		values[Matrix.MTRANS_Y] = sy;
		matrix.setValues(values);
		canvas.setMatrix(matrix);

		// When a phase completes, the next one starts and runs in the opposite direction.
		if (dest >= eachDuration) {
			current++;
			isZoomScale = !isZoomScale;
		}

	}

	public void finish() {
		if (listener != null) {
			listener.complete();
		}
	}

	public boolean isFinish() {
		return playMode != MODE_CYCLE && current >= count;
	}

	public interface CompletedListener {
		public void complete();
	}
}
