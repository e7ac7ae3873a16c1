/*
 * Posts bankrup.tips to the bankrup module without the extra parameters and wraps whatever comes
 * back in a ResultOrderGuide.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.net.php.PHPResult;
import com.lanveria.bigtwopoker.net.php.response.ResultOrderGuide;

public class OrderGuideRequest extends AbstractPHPRequest<ResultOrderGuide>
{
	@Override
	protected ResultOrderGuide request()
	{
		setIsAddParam(false);
		ResultOrderGuide orderGuideBean = null;
		PHPResult phpResult = post("bankrup", "bankrup.tips");
		orderGuideBean = new ResultOrderGuide(phpResult);
		return orderGuideBean;
	}
	
}
