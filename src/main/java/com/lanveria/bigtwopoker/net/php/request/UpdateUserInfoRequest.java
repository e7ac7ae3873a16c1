/*
 * Sends nickname, sex and hometown to member.update and returns only whether the post succeeded.
 * The local profile in Me is not changed here.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.net.php.PHPResult;

/** 修改昵称、性别、家乡 */
public class UpdateUserInfoRequest extends AbstractPHPRequest<Boolean> {
	private String nick;
	private int sex;
	private String hometown;

	public UpdateUserInfoRequest(String nick, int sex, String hometown) {
		this.nick = nick;
		this.sex = sex;
		this.hometown = hometown;
	}

	@Override
	protected Boolean request() {
		PHPResult result = post("member", "update", new Object[] { "mnick", nick, "sex", sex, "hometown", hometown });
		return result.success();
	}
}
