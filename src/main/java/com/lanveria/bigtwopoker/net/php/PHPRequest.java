package com.lanveria.bigtwopoker.net.php;

import java.util.TreeMap;

/**
 * 组 api 参数：Me 的公共参数加 param、method，再用 mtkey 签名（与 AbstractPHPRequest 私有的 getAPI 相同；
 * 那个不能改成公开的静态方法，WebFestivalRequest 有同名同参数的实例方法）
 */
public class PHPRequest {
	public static String getAPI(TreeMap<String, Object> param, String method) {
		TreeMap<String, Object> map = Me.getInstance().getTreeMap();
		map.put("param", param);
		if (method != null) {
			map.put("method", method);
		}
		String sig = Md5.hash(Joins.joins(map, Me.getInstance().mtkey));
		map.put("sig", sig);

		MyJson json = new MyJson(map);
		return json.toString();
	}
}
