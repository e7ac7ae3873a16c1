package com.lanveria.bigtwopoker.engine.particle;

import android.graphics.Canvas;

import com.lanveria.bigtwopoker.engine.action.Action;

import java.util.ArrayList;
import java.util.List;

/**
 * A small drawn shape with a start point, a colour and actions. ParticleUIView carries it as a
 * view, takes over its actions and calls draw with the view's position and alpha each frame.
 */
public abstract class Particle {

	private float x, y;
	private int color;
	private final List<Action> actions = new ArrayList<Action>();

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public List<Action> getActions() {
		return actions;
	}

	/**
	 * @param alpha 0..1
	 */
	public abstract void draw(Canvas canvas, float x, float y, float alpha);
}
