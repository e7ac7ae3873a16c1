/*
 * Exposes the prize list of a reply as an int array, one entry per rank.
 */
package com.lanveria.bigtwopoker.net.php.response;

import com.lanveria.bigtwopoker.net.php.PHPResult;

import org.json.JSONArray;

/** 大师赛各名次的奖金 success [第一名, 第二名, ...] */
public class ResultMasterMatchRewardList extends BaseResultBean {

	public ResultMasterMatchRewardList(PHPResult result) {
		super(result);
	}

	/**
	 * Returns an empty array when there is no success array, and a non-numeric entry becomes 0
	 * through optInt. For example, [5000,3000] gives {5000,3000}.
	 */
	public int[] List2IntArray() {
		JSONArray array = getJsonSuccessArray();
		int[] rewards = new int[array == null ? 0 : array.length()];
		for (int i = 0; i < rewards.length; i++) {
			rewards[i] = array.optInt(i);
		}
		return rewards;
	}
}
