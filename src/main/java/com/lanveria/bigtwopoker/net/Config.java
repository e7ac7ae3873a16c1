/*
 * Holds process-wide settings as static fields: the server address, the login platform id and
 * interface version sent with requests, fixed ids for outside services, and switches set from the
 * backend reply at run time. Platform, game type and the fun-props switch are private and read
 * through accessors.
 */
package com.lanveria.bigtwopoker.net;

/**
 * 平台、游戏类型、PHP 地址和后台下发的开关
 */
public class Config {
	/** PHP 接口地址，可用系统属性 lanveria.php.url 指定 */
	public static String URL = System.getProperty("lanveria.php.url", "http://127.0.0.1:8090/");
	/** 登录平台 sid：游客 202，facebook 13，通行证 207，twitter 250 */
	public static int SID = 202;
	/** 客户端接口版本，随 api 参数和房间登录发送 */
	public static final int API = 1;

	/** 1 繁体，2 简体，3 oppo 渠道 */
	private static final int PLATFORM = 1;
	/** 1 锄大地，2 大老二 */
	private static final int GAME_TYPE = 1;

	public static final int FEEDBACK_APPID = 6000;
	public static final String FEEDBACK_GAME = "cdd";
	public static final String MOBVISTA_CAMPID = "6000";
	public static final int MARKET_T_APPID_GUEST = 6001;
	public static final int MARKET_T_APPID_FB = 6002;
	public static final int MARKET_T_APPID_TWITTER = 6003;

	// 后台 codeControl 下发的开关
	public static boolean isShowMorePay = false;
	/**
	 * All of these start false until code handling the backend reply sets them.
	 */
	public static boolean isShopOpen = false;
	public static boolean isMarketOpen = false;
	public static boolean isAutoPass = false;
	public static boolean isOpenAddication = false;
	public static boolean isChristExpShow = false;
	public static boolean isSpringExpShow = false;
	private static boolean isShowFunProps = false;
	/** 活动页面使用正式环境（URL） */
	public static boolean isWebFestivalOnlineEnv = true;
	/** 活动数量角标 */
	public static int webcountactnum = 0;

	public static int getPlatform() {
		return PLATFORM;
	}

	public static int getGameType() {
		return GAME_TYPE;
	}

	public static boolean isShowFunProps() {
		return isShowFunProps;
	}

	/**
	 * Keeps isShowFunProps writable while the field itself stays private.
	 */
	public static void setShowFunProps(boolean show) {
		isShowFunProps = show;
	}
}
