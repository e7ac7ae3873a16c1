/*
 * Nested callback contracts for the login and account screens, each with one or two methods and no
 * state; a UCStatusCallBack instance is held in the static slot of LanveriaBinding.
 */
package com.lanveria.bigtwopoker.boyaapass;

public interface LanveriaInterface {
	/**
	 * 登入回调接口
	 * */
	public interface OnLoginListener {
		/**
		 * 用户在登入界面点击“登入按钮，登入成功后回调接口
		 * @param lanveriaID 
		 * @param lanveriaName 博雅通行证
		 * */
		public void loginSucces(int lanveriaID, String lanveriaName);

		/**
		 * Unlike loginSucces, failure reports the entered user name and an int result code rather
		 * than an ID.
		 */
		public void loginFail(String userName, int result);
	}

	public interface OnBackPress {
		public boolean pressBack();
	}

	public interface OnSectionShow {
		public void showSection(boolean isShow);
	}

	public interface onStackTopListener {
		public void stackTop();
	}
	
	public interface LoginAction {
		public void doLogin();
		public void chgGuestBg();
	}
	
	/**
	 * Registered through LanveriaBinding.setCallBack.
	 */
	public interface UCStatusCallBack {
		public void callback();
	}
	
}
