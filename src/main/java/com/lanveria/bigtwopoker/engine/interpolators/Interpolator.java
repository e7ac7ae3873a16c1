package com.lanveria.bigtwopoker.engine.interpolators;

/**
 * Maps the elapsed fraction of an action (0..1) to the fraction of its change applied.
 */
public interface Interpolator {

	float getInterpolation(float input);

	/**
	 * Called when the action that uses it finishes.
	 */
	void finished();

	Interpolator copy();
}
