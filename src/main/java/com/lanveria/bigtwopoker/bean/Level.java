/*
 * Plain holder with public fields and no behaviour; title starts null and the numbers zero.
 */
package com.lanveria.bigtwopoker.bean;

/**
 * 等级：等级号、达到该级所需经验、称号
 */
public class Level {
	public int lid;
	public int lexp;
	public String title;
}
