/*
 * Posts member.tourreward. The code in ResultBeanTourReward stays 0 on a failed post and otherwise
 * holds the success integer.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.net.php.response.ResultBeanTourReward;

/** 领取新手教程奖励 */
public class TourRewardRequest extends AbstractPHPRequest<ResultBeanTourReward> {
	@Override
	protected ResultBeanTourReward request() {
		return new ResultBeanTourReward(post("member", "tourreward"));
	}
}
