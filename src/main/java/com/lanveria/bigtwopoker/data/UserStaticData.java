/*
 * Caches the daily-reward check result and two check flags in static fields; reset restores the
 * initial values, with no reward data and both check flags true.
 */
package com.lanveria.bigtwopoker.data;

import com.lanveria.bigtwopoker.net.php.response.ResultBeanCheckDayReward;

/**
 * 缓存用户信息
 */
public class UserStaticData {
	public static ResultBeanCheckDayReward checkReward; // 每日奖励的数据
	public static boolean hasDayReward = false;
	public static boolean shouldCheckDayReward = true;
	public static boolean shouldCheckBankRupt = true;

	/**
	 * 下线重置
	 */
	public static void reset() {
		checkReward = null;
		hasDayReward = false;
		shouldCheckDayReward = true;
		shouldCheckBankRupt = true;
	}
}
