/*
 * Posts propsmall.propsstatus with no parameters and hands the result to ResultBeanPropsStatus,
 * which reads the expiry data.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.net.php.response.ResultBeanPropsStatus;

/** 道具和特权表情的有效期 */
public class PropsStatusRequest extends AbstractPHPRequest<ResultBeanPropsStatus> {
	@Override
	protected ResultBeanPropsStatus request() {
		return new ResultBeanPropsStatus(post("propsmall", "propsstatus"));
	}
}
