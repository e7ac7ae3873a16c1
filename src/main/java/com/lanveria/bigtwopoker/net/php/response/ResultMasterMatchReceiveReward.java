/*
 * Reads the coins granted by a reward claim.
 */
package com.lanveria.bigtwopoker.net.php.response;

import com.lanveria.bigtwopoker.net.php.PHPResult;

/** 领取比赛奖金 { "success" : 领到的金币，-1 为不能领取 } */
public class ResultMasterMatchReceiveReward extends BaseResultBean {
	/**
	 * Stays -1 when the post fails, the same value the server uses for "cannot claim".
	 */
	public int money = -1;

	public ResultMasterMatchReceiveReward(PHPResult result) {
		super(result);
		if (success()) {
			money = getJsonSuccessInt();
		}
	}
}
