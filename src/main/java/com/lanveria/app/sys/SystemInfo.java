package com.lanveria.app.sys;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.bluetooth.BluetoothHelper;
import com.lanveria.enginecdd.Game;
import com.lanveria.made.AppActivity;
import com.lanveria.util.NetworkUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备信息. The *ForLua methods answer at once in the dict: dict and key are the method name and
 * name + "_result", as the Lua side reads them after the call returns.
 */
public class SystemInfo {

	private static final String PREFS = "system_info";

	/** IMEI; with cache, the first one read is kept and handed back afterwards. */
	public static String onGetDeviceId(Context context, boolean cache) {
		String id = Util.getIMEI();
		return cache ? keep(context, "device_id", id) : id;
	}

	/** IMEI, or the wifi MAC address without one; with cache, the first one read is kept. */
	public static String onGetMachineId(Context context, boolean cache) {
		String id = Util.getMachineId();
		return cache ? keep(context, "machine_id", id) : id;
	}

	private static String keep(Context context, String key, String id) {
		SharedPreferences pf = context.getSharedPreferences(PREFS, 0);
		String kept = pf.getString(key, "");
		if (kept.length() > 0) {
			return kept;
		}
		pf.edit().putString(key, id).commit();
		return id;
	}

	/** The phone's description as JSON: model, system, ids, network, screen and game version. */
	public static String LocalInfo(Context context) {
		JSONObject json = new JSONObject();
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			json.put("model", Build.MODEL);
			json.put("brand", Build.BRAND);
			json.put("osVersion", Build.VERSION.RELEASE);
			json.put("sdkInt", Build.VERSION.SDK_INT);
			json.put("imei", Util.getIMEI());
			json.put("mac", Util.getMacid());
			json.put("machineId", onGetMachineId(context, true));
			json.put("operator", tm != null ? tm.getNetworkOperatorName() : "");
			json.put("networkType", NetworkUtil.getNetworkType(context));
			json.put("width", dm.widthPixels);
			json.put("height", dm.heightPixels);
			json.put("versionName", Game.versionName);
			json.put("versionCode", Game.versionCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	private static void answer(String name, String value) {
		AppActivity.dict_set_string(name, name + "_result", value);
	}

	public static boolean isGooglePlayExist(Context context) {
		boolean exist;
		try {
			context.getPackageManager().getPackageInfo("com.android.vending", 0);
			exist = true;
		} catch (PackageManager.NameNotFoundException e) {
			exist = false;
		}
		answer("isGooglePlayExist", exist ? "1" : "0");
		return exist;
	}

	public static void initLocalInfoForLua(Context context) {
		answer("initLocalInfoForLua", LocalInfo(context));
	}

	public static void getLocalMacAddressForLua(Context context) {
		answer("getLocalMacAddressForLua", Util.getMacid());
	}

	public static void getNetWorkTypeForLua(Context context) {
		answer("getNetWorkTypeForLua", NetworkUtil.getNetworkType(context));
	}

	/** "1" when the SD card is mounted and writable, else "0". */
	public static void getSDCardStateForLua() {
		answer("getSDCardStateForLua",
				Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? "1" : "0");
	}

	/** The folder in the app's own storage where updates are kept. */
	public static void getInternalUpdatePathForLua(Context context) {
		File dir = new File(context.getFilesDir(), "update");
		dir.mkdirs();
		answer("getInternalUpdatePathForLua", dir.getAbsolutePath());
	}

	public static void isAndroidBluetoothAppExistForLua(Context context) {
		answer("isAndroidBluetoothAppExistForLua", BluetoothHelper.isBluetoothAppExist(context) ? "1" : "0");
	}
}
