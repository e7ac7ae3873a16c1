/*
 * Holds one account's login fields and supplies static checks: whether any network is connected or
 * connecting, whether a user name is a phone number (1 followed by ten digits) or an email
 * address, and whether a password passes two patterns. isValidContent and getType build on
 * isValidPhoneNumber and isValidEmail, and whenever the content must be inspected they try the
 * phone pattern first. The int results match the EMAIL_TYPE and PHONE_TYPE constants.
 */
package com.lanveria.bigtwopoker.boyaapass;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 账号信息
 * */
public class LanveriaPassInfo {
	public int type;
	public String typeStr;
	public String username;
	public String Code;
	public String password;
	public String clientSig = "";
	public int boyaaid;

	public static final int PHONE_TYPE = 2;
	public static final int EMAIL_TYPE = 1;
	public static final int UNKNOW_TYPE = 3;

	public static boolean isArrivalNetWork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] infos = manager.getAllNetworkInfo();
		// A null array or one with no CONNECTED or CONNECTING entry gives false; counting
		// CONNECTING means true can come before a link is usable.
		if (infos != null) {
			for (NetworkInfo info : infos) {
				NetworkInfo.State state = info.getState();
				if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 返回用户名的类型(电子邮箱或手机号码)
	 * 
	 * @param content
	 *            用户名
	 * @param type
	 *            需要验证的用户名类型
	 * @return 符合类型的用户名类型，PHONE或EMAIL，非法用户名返回""
	 */
	public static String getType(String content, int type) {
		String typeStr = "";
		switch (type) {
		// For EMAIL_TYPE and PHONE_TYPE the label is returned without checking content; only
		// UNKNOW_TYPE inspects it, and any other type yields an empty string.
		case EMAIL_TYPE:
			typeStr = "EMAIL";
			break;
		case PHONE_TYPE:
			typeStr = "PHONE";
			break;
		case UNKNOW_TYPE:
			if (isValidPhoneNumber(content)) {
				typeStr = "PHONE";
			} else if (isValidEmail(content)) {
				typeStr = "EMAIL";
			}
			break;
		default:
			break;
		}
		return typeStr;
	}

	/**
	 * 返回字符码判断是否为有效的用户名
	 * 
	 * @return -1:非法用户名；1：电子邮箱；2：手机号码
	 */
	public static int isValidContent(String content) {
		return isValidPhoneNumber(content) ? PHONE_TYPE : isValidEmail(content) ? EMAIL_TYPE
				: -1;
	}

	/**
	 * 返回是否为有效的指定用户名类型
	 * 
	 * @param content
	 *            用户名
	 * @param type
	 *            需要验证的用户名类型
	 * @return false 不是指定的类型用户名非法用户名
	 */
	public static boolean isValidContent(String content, int type) {
		boolean isValid = true;
		if (type == EMAIL_TYPE) {
			isValid = isValidEmail(content);
		} else if (type == PHONE_TYPE) {
			isValid = isValidPhoneNumber(content);
		} else if (isValidPhoneNumber(content) || isValidEmail(content)) {
			isValid = true;
		} else {
			isValid = false;
		}
		return isValid;
	}

	/**
	 * 
	 * @return true: phone number; false
	 */
	public static boolean isValidPhoneNumber(String content) {
		boolean isValid = false;
		String regx = "1[0-9]{10,10}";
		if (content != null) {
			// matches must cover the whole string, so "13800000000" (11 chars) passes while
			// "1380000000" (10) and "23800000000" fail.
			isValid = content.matches(regx);
		}
		return isValid;
	}

	/**
	 * 判断是否是email地址
	 */
	public static boolean isValidEmail(String content) {
		boolean isValid = false;
		String regex = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		if (content != null) {
			isValid = content.matches(regex);
		}
		return isValid;
	}

	/**
	 * 密码是否合法
	 */
	public static boolean isValidPwd(String pwd) {
		// Both checks must pass: "12345678" fails as eight plain digits, "123456789" passes, and
		// "abc12" is too short.
		if (isNoTrim(pwd) && isNumberValid(pwd)) {
			return true;
		}
		return false;
	}

	/**
	 * 是否只含允许的字符且长度为6到16
	 */
	private static boolean isNoTrim(String pwd) {
		String regex = "([0-9a-zA-Z`~!@#$%^&*()-_=+{}\\|:;'\"<>?/,.]){6,16}";
		// pwd must not be null, since matches is called on it directly.
		return pwd.matches(regex);
	}

	/**
	 * 是否不是1到8位的纯数字
	 */
	private static boolean isNumberValid(String pwd) {
		boolean isValid = true;
		String regex = "[0-9]{1,8}";
		// Only all-digit strings of up to eight characters are rejected; longer all-digit strings
		// pass.
		if (pwd.matches(regex)) {
			isValid = false;
		}
		return isValid;
	}

}
