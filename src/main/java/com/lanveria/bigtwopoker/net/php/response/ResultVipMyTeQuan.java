package com.lanveria.bigtwopoker.net.php.response;

import com.lanveria.bigtwopoker.net.php.PHPResult;

/** 我的 VIP 特权 success { desc:html } */
public class ResultVipMyTeQuan extends BaseResultBean {

	public ResultVipMyTeQuan(PHPResult result) {
		super(result);
	}
}
