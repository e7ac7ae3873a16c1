/*
 * Claims one reward, chosen by the id given at construction, through mastermatch.receivereward.
 * ResultMasterMatchReceiveReward keeps money at -1 unless the post succeeds.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.net.php.response.ResultMasterMatchReceiveReward;

/** 领取一条比赛奖励 */
public class MasterMatchReceiveRewardRequest extends AbstractPHPRequest<ResultMasterMatchReceiveReward> {
	private int id;

	public MasterMatchReceiveRewardRequest(int id) {
		this.id = id;
	}

	@Override
	protected ResultMasterMatchReceiveReward request() {
		return new ResultMasterMatchReceiveReward(post("mastermatch", "receivereward", new Object[] { "id", id }));
	}
}
