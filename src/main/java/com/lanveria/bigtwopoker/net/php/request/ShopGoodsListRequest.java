/*
 * Fetches the shop goods list by posting type 1 and the fixed version string "2.1.0" under the
 * "propsmall"/"goodslist" names. The reply is wrapped in a ResultBeanShopGoodsList.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.net.php.response.ResultBeanShopGoodsList;

import java.util.TreeMap;

public class ShopGoodsListRequest extends AbstractPHPRequest<ResultBeanShopGoodsList>
{

	@Override
	protected ResultBeanShopGoodsList request()
	{
		TreeMap<String, Object> params = new TreeMap<String, Object>();
		params.put("type", 1);
		params.put("version", "2.1.0");
		ResultBeanShopGoodsList resultBean = new ResultBeanShopGoodsList(post("propsmall", "goodslist", params));
		return resultBean;
	}

}
