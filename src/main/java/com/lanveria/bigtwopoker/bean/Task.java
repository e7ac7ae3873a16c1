/*
 * Plain holder for one task; its fields follow the same order as the columns of the task table in
 * TaskDbHelper.
 */
package com.lanveria.bigtwopoker.bean;

/**
 * 任务（宝箱任务）
 */
public class Task {
	public String id;
	public int category;
	public int level;
	public int type;
	/** 需要达成的数量 */
	public int achieve;
	/** 奖励金币 */
	public int award;
	public String image;
	public String title;
}
