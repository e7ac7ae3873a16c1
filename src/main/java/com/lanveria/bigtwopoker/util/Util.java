/*
 * Static helpers used across the app. They read device identifiers from the telephony, Wi-Fi and
 * settings services, wipe local data files, look up network addresses, format money and large
 * numbers, apply activity transitions, and refresh prop status into the Me singleton and PropUtil.
 * Most helpers reach the application through App.getInstance() or App.res, so the App instance
 * must already exist. The alert and toast methods only forward to AlertHelper. The prop refresh
 * keeps static state, the in-flight request and a retry counter, which refreshPropStatus and
 * cancelRefreshPropStatus share.
 */
package com.lanveria.bigtwopoker.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.activity.HallActivity;
import com.lanveria.bigtwopoker.activity.LoginActivity;
import com.lanveria.bigtwopoker.activity.MarketActivityCheckout;
import com.lanveria.bigtwopoker.activity.RoomInterface;
import com.lanveria.bigtwopoker.net.Config;
import com.lanveria.bigtwopoker.net.php.Md5;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.php.request.AbstractPHPRequest;
import com.lanveria.bigtwopoker.net.php.request.PropsStatusRequest;
import com.lanveria.bigtwopoker.net.php.response.ResultBeanPropsStatus;
import com.lanveria.bigtwopoker.prop.PropUtil;
import com.lanveria.cdd.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class Util {


	/** 获取当前机器码 */
	public static String getMachineId() {

		// Tries the telephony device ID first, then the Wi-Fi MAC address, and falls back to an
		// empty string, so callers never receive null.
		Context ctx = App.getInstance();

		String imei = null;


		TelephonyManager mTm = (TelephonyManager) ctx
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (mTm != null) {
			imei = mTm.getDeviceId();
		}

		// Reached when no device ID came back, either because the telephony service is missing or
		// because it returned null.
		if (imei == null) {
			WifiManager mWifi = (WifiManager) ctx
					.getSystemService(Context.WIFI_SERVICE);
			if (mWifi != null) {

				WifiInfo wifiInfos = mWifi.getConnectionInfo();
				if (wifiInfos != null) {
					imei = wifiInfos.getMacAddress();
				}
			}
		}

		if (imei == null) {
			imei = "";
		}

		return imei;
	}

	/** 获取MD5后的机器码 */
	public static String getMachineIdMD5() {

		// Hashes whatever getMachineId returns, including the empty string when neither source
		// gave a value.
		String imei = getMachineId();
		return Md5.hash(imei);
	}

	/*** 获取imei号***/
	public static String getIMEI() {
		TelephonyManager tm = (TelephonyManager) App.getInstance()
				.getApplicationContext()
				.getSystemService(Activity.TELEPHONY_SERVICE);

		// Unlike getMachineId there is no Wi-Fi fallback here; a null ID becomes "0", and the
		// result is lower-cased.
		String imei = tm.getDeviceId();
		if (imei == null) {
			imei = "0";
		}
		return imei.toLowerCase();
	}

	/*** 获取android id号***/
	public static String getAndroidID() {
		Context context = App.getInstance().getApplicationContext();
		// Uses the same "0" fallback and lower-casing as getIMEI, so both identifiers come back in
		// one form.
		String androidid = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		if (androidid == null) {
			androidid = "0";
		}
		return androidid.toLowerCase();

	}

	/**
	 * Maps a TelephonyManager network-type constant to its constant name; any value not listed
	 * yields "unknown", while NETWORK_TYPE_UNKNOWN itself yields "NETWORK_TYPE_UNKNOWN".
	 */
	public static String getNetworkType(int iType) {

		switch (iType) {
		case TelephonyManager.NETWORK_TYPE_1xRTT:
			return "NETWORK_TYPE_1xRTT";
		case TelephonyManager.NETWORK_TYPE_CDMA:
			return "NETWORK_TYPE_CDMA";
		case TelephonyManager.NETWORK_TYPE_EDGE:
			return "NETWORK_TYPE_EDGE";
		case TelephonyManager.NETWORK_TYPE_EHRPD:
			return "NETWORK_TYPE_EHRPD";
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
			return "NETWORK_TYPE_EVDO_0";
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
			return "NETWORK_TYPE_EVDO_A";
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
			return "NETWORK_TYPE_EVDO_B";
		case TelephonyManager.NETWORK_TYPE_GPRS:
			return "NETWORK_TYPE_GPRS";
		case TelephonyManager.NETWORK_TYPE_HSDPA:
			return "NETWORK_TYPE_HSDPA";
		case TelephonyManager.NETWORK_TYPE_HSPA:
			return "NETWORK_TYPE_HSPA";
		case TelephonyManager.NETWORK_TYPE_HSUPA:
			return "NETWORK_TYPE_HSUPA";
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return "NETWORK_TYPE_IDEN";
		case TelephonyManager.NETWORK_TYPE_LTE:
			return "NETWORK_TYPE_LTE";
		case TelephonyManager.NETWORK_TYPE_UMTS:
			return "NETWORK_TYPE_UMTS";
		case TelephonyManager.NETWORK_TYPE_UNKNOWN:
			return "NETWORK_TYPE_UNKNOWN";
		}
		return "unknown";

	}

	/**
	 * Holds the PackageManager weakly so it can be collected; getPM fetches it again from App when
	 * the reference is absent or cleared.
	 */
	private static WeakReference<PackageManager> weak_pm;

	private static PackageManager getPM() {
		PackageManager pm = null;
		WeakReference<PackageManager> weak = weak_pm;
		if (weak != null) {
			pm = weak.get();
			if (pm != null) {
				return pm;
			}
		}
		pm = App.getInstance().getPackageManager();
		weak_pm = new WeakReference<PackageManager>(pm);
		return pm;
	}

	/**** 删除本地的数据文件 **/
	private static String dataDir = null;

	/**
	 * Resolves the app's data directory through PackageManager, stores it in dataDir for delete to
	 * compare against, then deletes its contents recursively; any failure is only logged.
	 */
	public static void deleteAllDataFiles() {
		try {
			PackageManager pm = getPM();
			try {
				PackageInfo pi = pm.getPackageInfo(App.getInstance().getPackageName(), 0);
				// This must be set before delete runs, because delete uses it to recognise the lib
				// subdirectory.
				dataDir = pi.applicationInfo.dataDir;// /data/data/包名
				File file = new File(dataDir);
				delete(file);
			} catch (Exception e) {
				Log.e(Util.class, e);
			}
		} catch (Exception e) {
			Log.e(Util.class, e);
		}

	}

	/**
	 * Recursively deletes files but never removes directories themselves. It skips the directory
	 * at dataDir + "/lib" and any entry whose absolute path contains "webview".
	 */
	private static void delete(File file) {
		if (!file.exists()) {
			Log.d(Util.class, file.getAbsolutePath() + "不存在");
			return;
		}
		if (file.isFile()) {
			// 是文件,直接删除
			boolean b = file.delete();
			Log.d(Util.class, file.getAbsolutePath() + "已删除:" + b);
		} else if (file.isDirectory()) {
			// 是目录
			Log.d(Util.class, file.getAbsolutePath() + "是目录");
			// The comparison is on the exact path string, so lib is protected only when it sits
			// directly under dataDir.
			if (file.getAbsolutePath().equals(dataDir + "/lib")) {
				// lib目录，不删除
				Log.d(Util.class.getSimpleName(), "是lib目录，不能删");
			} else {
				// 列出所有文件和目录，webview相关的跳过
				File[] fs = file.listFiles();
				for (File f : fs) {
					// The match is on a substring anywhere in the path, so a file or folder with
					// webview in its name, and everything beneath such a folder, is kept.
					if (!f.getAbsolutePath().contains("webview")) {

						delete(f);
					}
				}
			}

		}

	}

	/** 获取实际IP** **/
	public static String getRealIp() {
		String localip = "";// 本地IP，如果没有配置外网IP则返回它
		String netip = null;// 外网IP

		Enumeration<NetworkInterface> netInterfaces;
		boolean finded = false;// 是否找到外网IP
		// Scans interfaces in order and stops at the first IPv4 address that is neither site-local
		// nor loopback. Site-local IPv4 addresses are remembered as a fallback, with the last one
		// seen winning. IPv6 addresses are excluded by rejecting any host address that contains a
		// colon.
		try {
			netInterfaces = NetworkInterface.getNetworkInterfaces();
			while (netInterfaces.hasMoreElements() && !finded) {
				NetworkInterface ni = netInterfaces.nextElement();
				Enumeration<InetAddress> address = ni.getInetAddresses();
				while (address.hasMoreElements()) {
					InetAddress ip = address.nextElement();
					if (!ip.isSiteLocalAddress()
							&& !ip.isLoopbackAddress()
							&& ip.getHostAddress().indexOf(":") == -1) {
						netip = ip.getHostAddress();
						finded = true;
						break;
					} else if (ip.isSiteLocalAddress()
							&& !ip.isLoopbackAddress()
							&& ip.getHostAddress().indexOf(":") == -1) {
						localip = ip.getHostAddress();
					}
				}
			}
		} catch (Exception e) {

		}

		// If no public address was found, or the lookup threw, the site-local address is returned;
		// this is the empty string when none was seen either.
		if (netip == null || "".equals(netip)) {

			netip = localip;
		}
		return netip;

	}

	/**
	 * Shortens the device model to its first two space-separated words, so "A B C" becomes "A B",
	 * while a one- or two-word model is kept. A blank model is replaced by a fixed guest name.
	 */
	public static String getMachineName() {
		String name = android.os.Build.MODEL;
		String[] names = name.split(" ");
		if (names.length > 2) {
			name = names[0] + " " + names[1];
		}
		name = name.trim();
		if (name.equals("")) {
			name = "晴川遊客";
		}
		return name.trim();
	}

	/***
	 * 去掉昵称中不允许的特殊字符
	 */

	public static String valideString(String str) {
		// Removes each listed character through chained replace calls; null passes through as
		// null, and characters not in the list are kept.
		if (str == null) {
			return null;
		}
		return str.replace("@", "").replace("#", "").replace("$", "")
				.replace("%", "").replace("&", "").replace("*", "")
				.replace("(", "").replace(",", "").replace(".", "")
				.replace("，", "").replace("。", "").replace("\"", "")
				.replace("'", "").replace("“", "").replace("/", "")
				.replace("\\", "");

	}

	/** 获取MAC地址 */
	public static String getMacid() {

		// Does the same Wi-Fi lookup as the fallback in getMachineId, without the telephony step,
		// and returns an empty string rather than null.
		String macid = null;
		WifiManager mwifi = (WifiManager) App.getInstance().getSystemService(
				Context.WIFI_SERVICE);
		if (mwifi != null) {

			WifiInfo wifiInfos = mwifi.getConnectionInfo();
			if (wifiInfos != null) {
				macid = wifiInfos.getMacAddress();
			}
		}
		if (macid == null) {
			macid = "";
		}
		return macid;

	}

	/**
	 * Dumps an intent's action, data URI and extras to standard output for debugging; the extras
	 * are printed by printBundle.
	 */
	public static void printIntent(Intent intent) {
		if (intent == null) {
			System.out.println("intent==null");
			return;
		}
		String action = intent.getAction();
		System.out.println("action:" + action);
		Uri uri = intent.getData();
		if (uri == null) {
			System.out.println("uri==null");
		} else {
			System.out.println(uri);
		}
		Bundle b = intent.getExtras();
		printBundle(b);
	}

	public static void printBundle(Bundle b) {
		if (b == null) {
			System.out.println("bundle==null");
			return;
		}
		// Prints each key with the runtime class and value, or just the key and null when the
		// value is null.
		Set<String> names = b.keySet();
		for (String name : names) {
			Object obj = b.get(name);
			if (obj == null) {
				System.out.println(name + ":" + obj);
				continue;
			}
			System.out.println(name + ":" + obj.getClass().getName() + ";"
					+ obj);
		}
	}

	/***
	 * 返回一个空的点击监听
	 */

	@Deprecated
	public static View.OnClickListener newEmptyViewClickListener() {

		// This and the other deprecated methods below only delegate to AlertHelper with the same
		// arguments.
		return AlertHelper.newEmptyViewClickListener();
	}

	/**
	 * 显示文本Toast
	 * 
	 * @param str
	 */
	@Deprecated
	public static void showToast(int str) {
		AlertHelper.showToast(str);

	}

	@Deprecated
	public static void showToast(String str) {

		AlertHelper.showToast(str);

	}

	@Deprecated
	public static Dialog showAlert(Context context, String message) {

		return AlertHelper.showAlert(context, message);
	}

	@Deprecated
	public static Dialog showAlert(Context context, boolean cancelbale,
			String title, String message) {
		return AlertHelper.showAlert(context, cancelbale, title, message);
	}

	/**
	 * 弹出AlertDialog
	 * 
	 * @param context
	 * @return 返回Dialog
	 */
	@Deprecated
	public static Dialog showAlert(Context context, boolean cancelable,
			final String title, final String message,
			View.OnClickListener positiveClickListner) {

		return AlertHelper.showAlert(context, cancelable, title, message, positiveClickListner);

	}

	@Deprecated
	public static Dialog showAlert(Context context, boolean cancelable,
			final String title, final String message,
			String positiveText, View.OnClickListener positiveClickListner,
			String negativeText, View.OnClickListener negativeClickListener) {

		return AlertHelper.showAlert(context, cancelable, title, message, positiveText, positiveClickListner,negativeText,  negativeClickListener);

	}

	/**
	 * 带items的AlertDialog
	 * 
	 * @param context
	 * @param title
	 * @param items
	 * @param listener
	 */
	@Deprecated
	public static AlertDialog showAlert(Context context, String title,
			String[] items, DialogInterface.OnClickListener listener) {
		
		return AlertHelper.showAlert(context, title, items, listener);
	}

	/** pendingTransition * */

	/*** 跳出 **/
	public static void overridePendingTransitionOpen(final Activity act) {

		// The transition is applied only from API level 5. The anonymous object's perform() limits
		// the NewApi suppression to this single overridePendingTransition call.
		if (android.os.Build.VERSION.SDK_INT >= 5) {
			new Object() {
				@SuppressLint("NewApi")
				void perform() {
					act.overridePendingTransition(
							R.anim.activity_in_right2left,
							R.anim.activity_out_right2left);
				}
			}.perform();

		}

	}

	/** 退出 */
	public static void overridePendingTransitionClose(final Activity act) {

		// Mirrors the open transition, using the left-to-right pair of animations.
		if (android.os.Build.VERSION.SDK_INT >= 5) {
			new Object() {
				@SuppressLint("NewApi")
				void perform() {
					act.overridePendingTransition(
							R.anim.activity_in_left2right,
							R.anim.activity_out_left2right);
				}
			}.perform();

		}

	}

	/**
	 * 允许自定义pendTransition
	 * 
	 * @param in
	 *            （跳出）
	 * @param out
	 *            （退出）
	 */
	public static void overridePendingTransition(final Activity act,
			final int in, final int out) {

		// Uses the same guard and wrapper as the two fixed transitions, with animation resources
		// chosen by the caller.
		if (android.os.Build.VERSION.SDK_INT >= 5) {
			new Object() {
				@SuppressLint("NewApi")
				void perform() {
					act.overridePendingTransition(in, out);
				}
			}.perform();

		}

	}

	// 隐藏软件盘
	public static void hideSoftKeyboard(Activity activity) {

		// A null or finishing activity is ignored. The keyboard is hidden only when some view has
		// focus, because that view's window token is required.
		if (activity == null || activity.isFinishing()) {
			return;
		}

        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentFocus = activity.getCurrentFocus();
        if (currentFocus != null) {
            try {
                imm.hideSoftInputFromWindow(
                        currentFocus.getApplicationWindowToken(), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
	}
	
	/**
	 * 将金额转成带千分符的格式
	 * @param money
	 * @return
	 */
	public static String formatMoney(int money) {
		// The comma flag adds grouping separators for the default locale, and 3 is a minimum
		// width. For example, 1234567 gives "1,234,567" in an English locale, and 5 gives "  5".
		String moneyStr = String.format("%1$,3d", money);
		return moneyStr;
	}
	
	/**
	 * 根据登录角色获取对应角色字符串
	 * @param loginRole
	 * @return
	 */
	public static String getLoginRoleString(int loginRole) {
		String s = "";
		// Maps a login role code to a display label: codes 1 and 7 come from string resources, the
		// others are fixed text, and any unlisted code gives an empty string.
		switch (loginRole) {
		case 1:
			s = App.res.getString(R.string.guest_login);
			break;
		case 2:
			s = "facebook用戶";
			break;
		case 3:
			s = "QQ用户";
			break;
		case 4:
			s = "新浪用户";
			break;
		case 5:
			s = "人人用户";
			break;
		case 6:
			s = "oppo用户";
			break;
		case 7:
			s = App.res.getString(R.string.lanveria_pass_user_txt);
			break;
		case 8:
			s = "360用户";
			break;	
		case 9:
			s = "twitter用戶";
			break;

		default:
			break;
		}
		return s;
	}
	/**
	 * 根据登录角色获取对应角色字符串(SID)
	 * @param sid
	 * @return
	 */
	public static String getLoginRoleStringBySid(int sid) {
		String s = "";
		// Gives the same kind of labels keyed by sid instead of role code; for example, 202 gives
		// the guest label, as role 1 does. Unlisted sids give an empty string.
		switch (sid) {
		case 202:
			s = App.res.getString(R.string.guest_login);
			break;
		case 13:
			s = "facebok用户";
			break;
		case 205:
			s = "QQ用户";
			break;
		case 203:
			s = "新浪用户";
			break;
		case 204:
			s = "人人用户";
			break;
		case 206:
			s = "OPPO用户";
			break;
		case 207:
			s = App.res.getString(R.string.lanveria_pass_user_txt);
			break;
		case 250:
			s = "Twitter用户";
			break;
		default:
			break;
		}
		return s;
	}
	/**
	 * 将bitmap转换成byte[]
	 * 
	 * @param bmp
	 * @return
	 */
	public static byte[] bitmap2bytes(Bitmap bmp) {
		// Compresses to JPEG at quality 80 and returns null when the bitmap is already recycled or
		// compression fails. bmp must not be null, because its height is logged before any check.
		byte[] bytes = null;
		Log.d("Util", "bitmap2bytes:" + bmp.getHeight());
		if (!bmp.isRecycled()) {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			boolean success = bmp.compress(Bitmap.CompressFormat.JPEG, 80, os);
			Log.d("Util", "compress完成");
			if (success) {
				bytes = os.toByteArray();
				try {
					os.close();
				} catch (IOException e) {
					Log.e("Util", e);
				}
				Log.d(Util.class.getSimpleName(), "图片转byte[]成功，长度：" + bytes.length);
			} else {
				Log.d(Util.class.getSimpleName(), "图片转byte[]失败");
			}
		}
		return bytes;
	}
	public static void chmod(String permission, String path) {
		try {
			// Starts the chmod command without waiting for it. permission and path are joined with
			// spaces and the command is split on whitespace, so the path must not contain spaces.
			// Errors are only printed.
			String command = "chmod " + permission + " " + path;
			Runtime runtime = Runtime.getRuntime();
			runtime.exec(command);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 杀掉本进程，
	 * 清除所有消息、Socket及对应的UI
	 */
	public static void killMyself() {
		// Closes both sockets first, then exits the room and finishes the hall and login
		// activities that App still tracks, and finally kills the process; the later exit calls
		// run only if killProcess returns.
		SocketHelper.closeRoomSocket();
		SocketHelper.closeHallSocket();
		RoomInterface room = App.getRoomActivity();
		if (room != null) {
			room.exit();
		}
		HallActivity hall = App.getHallActivity();
		if (hall != null) {
			hall.finish();
		}
		LoginActivity login = App.getLoginActivity();
		if (login != null) {
			login.finish();
		}
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
		Runtime.getRuntime().exit(0);
	}
	
	/**
	 * 根据平台，返回商城界面
	 * @return
	 */
	public static Class<? extends Activity> getMarketClass() {
		Class<? extends Activity> clz = null;
		// Only platform 1 has a market activity; any other platform gives null, so callers must
		// check the result before starting it.
		switch (Config.getPlatform()) {
		case 1:
			clz = MarketActivityCheckout.class;
			break;
		default:
			break;
		}
		return clz;
	}
	/**
	 * Holds the in-flight request so cancelRefreshPropStatus can cancel it; the callback clears it
	 * when a response arrives.
	 */
	private static PropsStatusRequest propRequest = null;
	/**
	 * 实时刷新道具使用状态
	 */
	public static void refreshPropStatus() {
		// Each call replaces propRequest with a new request. On success the props in PropUtil are
		// rebuilt and the expiry times on Me are set. On failure the request is issued again, up
		// to three more times, counted by propsStatusRetryTimes.
		propRequest = new PropsStatusRequest();
		propRequest
				.setCallback(new AbstractPHPRequest.PHPRequestCallback<ResultBeanPropsStatus>() {

					@Override
					public void onPHPFinish(ResultBeanPropsStatus t) {
						// Expiry times are zeroed before the result is checked, so a failed
						// response leaves them at zero rather than at earlier values.
						Me.getInstance().chrimasExpTime = 0;
						Me.getInstance().propsSysTime = 0;
						Me.getInstance().springexpiredTime = 0;
						propRequest = null;
						if (t.success()) {
							PropUtil.clear();
							propsStatusRetryTimes = 0;
							Me.getInstance().chrimasExpTime = t.expiredTime;
							Me.getInstance().propsSysTime = t.sysTime;
							Me.getInstance().springexpiredTime = t.springexpiredTime;
							if(t.propUnits != null) {
								for (int i = 0; i < t.propUnits.size(); i++) {							
									PropUtil.add(t.propUnits.get(i));
								}
							}							
						} else {
							// With the counter starting at 0, failures at counts 0, 1 and 2 each
							// retry, so one original request and three retries run before the
							// counter resets.
							if (propsStatusRetryTimes < 3) {
								propsStatusRetryTimes++;
								refreshPropStatus();
							} else {
								propsStatusRetryTimes = 0;
							}
						}
					}
				});
		propRequest.execute();
	}
	/**
	 * 取消尝试请求
	 * */
	public static void cancelRefreshPropStatus() {
		// Cancels any request in flight and resets the retry count, so a later refreshPropStatus
		// again has three retries available.
		if (propRequest != null) {
			propRequest.cancel();
		}
		propRequest = null;
		propsStatusRetryTimes = 0;
	}
	/**
	 * Shared by the callback and cancelRefreshPropStatus; it is reset to 0 on success, on giving
	 * up and on cancel.
	 */
	private static int propsStatusRetryTimes = 0;
	
	public static int dp2px(int dp) {
		// Adding 0.5 before truncating rounds to the nearest pixel; for example, 3dp at density
		// 1.5 gives (int)(4.5 + 0.5) = 5.
		final float scale = App.res.getDisplayMetrics().density;
		return (int) (dp * scale + 0.5);
	}
	public static int px2dp(int px) {
		// Inverse conversion with the same rounding; for example, 5px at density 1.5 gives
		// (int)(3.33 + 0.5) = 3.
		final float scale = App.res.getDisplayMetrics().density;
		return (int) (px / scale + 0.5);
	}	
	
	 public static Intent getGooglePlayIntent(Context context) {
	        // Builds a market details link for this package. It returns the link pinned to the
	        // store package only when getVendingResolveInfo finds that store among the resolving
	        // activities, and null otherwise.
	        Intent intent = new Intent(Intent.ACTION_VIEW);
	        intent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
	        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

	        Intent vending = getVendingResolveInfo(intent, context);
	        if (vending == null) {
	            return null;
	        }

	        intent.setPackage("com.android.vending");
	        return intent;
	    }

	    public static Intent getVendingResolveInfo(Intent intent, Context context) {
	        // Returns a new bare VIEW intent aimed at the store package if any resolving
	        // activity's package name contains com.android.vending. It returns null when none does
	        // or the query returns null; the caller uses the result only as a presence check.
	        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
	        if (list == null) {
	            return null;
	        }

	        Intent vending = null;
	        for (ResolveInfo resolveInfo : list) {
	            ActivityInfo activityInfo = resolveInfo.activityInfo;
	            if (activityInfo.packageName.contains("com.android.vending")) {
	                vending = new Intent(Intent.ACTION_VIEW);
	                vending.setPackage(activityInfo.packageName);
	            }
	        }

	        return vending;
	    }
	    
		public static String numbertostring(long number) {

			// Formats with US grouping, turns the commas into dots, and counts the groups to
			// choose a suffix while keeping only the leading group. For example, 1234567 becomes
			// "1.234.567", which has three parts and gives "1M", while 999 stays "999". With five
			// groups, "1.234.567.890.123" loses its last 16 characters and gives "1T".
			String str = String.format(Locale.US, "%1$,3d", number);
			str = str.replaceAll(",", ".");
			String[] arr = str.split("\\.");
			String stren = "";
			if (arr.length == 1) {
				stren = arr[0];
			} else if (arr.length == 2) {
				stren = arr[0] + "K";

			} else if (arr.length == 3) {
				stren = arr[0] + "M";
			} else if (arr.length == 4) {
				stren = arr[0] + "G";
			} else if (arr.length >= 5) {
				stren = str.substring(0, str.length() - 16) + "T";

			}

			return stren;

		}

		public static Bitmap getScopeBitmap(int res, float per) {

			// Decodes the resource and crops it from the left edge to per times its width at full
			// height, with a minimum width of 1; for example, a 200-pixel-wide image with per 0.25
			// gives a 50-pixel-wide bitmap.
			Bitmap bitmap = BitmapFactory.decodeResource(App.res, res);
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			width = (int) (width * per);
			if(width == 0) {
				width = 1;
			}
			return Bitmap.createBitmap(bitmap, 0, 0, width, height, null, true);

		}

}
