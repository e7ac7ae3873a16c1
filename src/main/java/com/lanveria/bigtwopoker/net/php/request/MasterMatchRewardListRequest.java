/*
 * Posts mastermatch.rewardlist. Later, List2IntArray on the result turns the success array into
 * amounts per rank, with first place at index 0.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.net.php.response.ResultMasterMatchRewardList;

/** 大师赛各名次奖金 */
public class MasterMatchRewardListRequest extends AbstractPHPRequest<ResultMasterMatchRewardList> {
	@Override
	protected ResultMasterMatchRewardList request() {
		return new ResultMasterMatchRewardList(post("mastermatch", "rewardlist"));
	}
}
