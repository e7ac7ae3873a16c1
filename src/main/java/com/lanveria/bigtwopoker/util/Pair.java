/*
 * Holds two values in final public fields set once by the constructor.
 */
package com.lanveria.bigtwopoker.util;

/**
 * 两个值的组合
 */
public class Pair<F, S> {
	public final F first;
	public final S second;

	public Pair(F first, S second) {
		this.first = first;
		this.second = second;
	}
}
