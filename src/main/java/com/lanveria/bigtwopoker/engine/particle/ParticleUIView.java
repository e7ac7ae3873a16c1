/*
 * Wraps a Particle in a UIAnimation so that the view's own actions and state move and fade it. The
 * constructor attaches the particle's actions and copies its starting position. Drawing then
 * renders the particle at the view's current x, y and alpha, but only while the view is visible.
 */
package com.lanveria.bigtwopoker.engine.particle;

import android.graphics.Canvas;

import com.lanveria.bigtwopoker.engine.UIAnimation;
import com.lanveria.bigtwopoker.engine.UIView;
import com.lanveria.bigtwopoker.engine.action.Action;

import java.util.List;

public class ParticleUIView extends UIAnimation {
	Particle particle;
	private float spent = 0.0f;

	public ParticleUIView(UIView.Res resNormal, Particle particle) {
		super(0, 0, 0, 0, null);
		// Automatic removal is switched off for particle views.
		setAutoRemove(false);
		this.particle = particle;
		List<Action> actions = particle.getActions();
		for (int i = 0; i < actions.size(); i++) {

			action(actions.get(i));
		}
		// The position is copied only once, so draw follows the view's coordinates and not the
		// particle's.
		setX(particle.getX());
		setY(particle.getY());
	}

	@Override
	public void draw(Canvas canvas) {
		if (visible) {

			drawNormal(canvas);

		}

	}

	@Override
	public void drawNormal(Canvas canvas) {
		particle.draw(canvas, x, y, getAlpha());

	}
}
