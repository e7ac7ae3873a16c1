/*
 * Eases an action in by raising its elapsed fraction to a power, so early frames change little and
 * later frames change more.
 */
package com.lanveria.bigtwopoker.engine.interpolators;

/**
 * Starts slowly and speeds up: input to the power 2 * factor.
 */
public class AccelerateInterpolator implements Interpolator {

	private float factor;

	public static AccelerateInterpolator $(float factor) {
		AccelerateInterpolator interpolator = new AccelerateInterpolator();
		interpolator.factor = factor;
		return interpolator;
	}

	@Override
	public float getInterpolation(float input) {
		// Factor 1 skips Math.pow. Factor 1.5 cubes the input, so 0.5 maps to 0.125.
		if (factor == 1f) {
			return input * input;
		}
		return (float) Math.pow(input, 2 * factor);
	}

	@Override
	public void finished() {
	}

	@Override
	public Interpolator copy() {
		return $(factor);
	}
}
