package com.lanveria.bigtwopoker.engine.interpolators;

/**
 * Goes past the end and comes back to it; tension sets how far.
 */
public class OvershootInterpolator implements Interpolator {

	private float tension;

	public static OvershootInterpolator $(float tension) {
		OvershootInterpolator interpolator = new OvershootInterpolator();
		interpolator.tension = tension;
		return interpolator;
	}

	@Override
	public float getInterpolation(float input) {
		float t = input - 1f;
		return t * t * ((tension + 1) * t + tension) + 1f;
	}

	@Override
	public void finished() {
	}

	@Override
	public Interpolator copy() {
		return $(tension);
	}
}
