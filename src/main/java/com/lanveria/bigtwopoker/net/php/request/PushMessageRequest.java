/*
 * Posts androidpush to the push module and returns the result wrapped in a ResultBeanPushMessage.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.net.php.response.ResultBeanPushMessage;

public class PushMessageRequest extends AbstractPHPRequest<ResultBeanPushMessage>
{
	@Override
	protected ResultBeanPushMessage request()
	{
		ResultBeanPushMessage bean = new ResultBeanPushMessage(post("push", "androidpush"));
		return bean;
	}
	
}
