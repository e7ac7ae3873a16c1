/*
 * Fetches VIP privileges by posting the shared Me instance's VIP flag under the "vip"/"myright"
 * names. The reply is wrapped in a ResultVipMyTeQuan.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.php.response.ResultVipMyTeQuan;

import java.util.TreeMap;

public class VipMyTeQuanRequest extends AbstractPHPRequest<ResultVipMyTeQuan>
{
	@Override
	protected ResultVipMyTeQuan request()
	{
		TreeMap<String, Object> params = new TreeMap<String, Object>();
		params.put("isVip", Me.getInstance().getVipInfo().isVIP());
		return new ResultVipMyTeQuan(post("vip", "myright", params));
	}
}
