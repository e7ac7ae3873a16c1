/*
 * Uses an owned prop by posting its id under the "propsmall"/"useprop" names. The PHPResult is
 * wrapped in a ResultBeanUseProp and returned to the caller.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.net.php.PHPResult;
import com.lanveria.bigtwopoker.net.php.response.ResultBeanUseProp;

import java.util.TreeMap;

public class UsePropRequest extends AbstractPHPRequest<ResultBeanUseProp>
{
	private int mPropId;
	public UsePropRequest(int propId)
	{
		mPropId = propId;
	}

	@Override
	protected ResultBeanUseProp request()
	{
		TreeMap<String, Object> params = new TreeMap<String, Object>();
		params.put("id", mPropId);

		PHPResult result = post("propsmall", "useprop", params);
		ResultBeanUseProp beanUseProp = new ResultBeanUseProp(result);
		return beanUseProp;
	}
}
