/*
 * Translates command names sent from the Lua side into Android work. startLuaCall reads a command
 * name from the shared game dictionary, and invokeMethod matches it against fixed strings and
 * calls one handler method per branch. Most handlers fetch their argument string through
 * HandlerManager.getParam and post a Message carrying it to the game handler, or call
 * HandlerManager.handler directly. A few do their work inline, on the UI thread, or on a
 * background Excuter. Results reach Lua either as dictionary entries it reads by agreed group and
 * key names, or through HandlerManager.luaCallEvent callbacks.
 */
package com.lanveria.enginecdd;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.Toast;

import com.lanveria.alarm.AlarmHelper;
import com.lanveria.analytice.LanveriaAnalytics;
import com.lanveria.app.common.Logger;
import com.lanveria.app.core.HandlerManager;
import com.lanveria.app.sys.SystemInfo;
import com.lanveria.entity.pay.util.UtilTool;
import com.lanveria.entry.fb.FBEntity;
import com.lanveria.made.APNUtil;
import com.lanveria.made.AppActivity;
import com.lanveria.patchupdate.ApkMerge;
import com.lanveria.patchupdate.PatchUpdateDir;
import com.lanveria.payment.goods.GoodsUtil;
import com.lanveria.util.Excuter;
import com.lanveria.util.GZIPUtil;
import com.lanveria.util.JsonUtil;
import com.lanveria.util.MD5Util;
import com.lanveria.util.MemoryUtil;
import com.lanveria.util.NetworkUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no per-call state of its own; every argument is read from the shared dictionaries or
 * HandlerManager at call time, so handlers can be invoked in any order.
 */
public class LuaCallManager {

	public static final String TAG_LOG = "LuaCallManager";
	public static final String kluaCallEvent = "LuaCallEvent"; 

	/**
	 * Single shared instance, created lazily by getInstance.
	 */
	private static LuaCallManager luaCallManager;

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static LuaCallManager getInstance() {
		if (luaCallManager == null) {
			luaCallManager = new LuaCallManager();
		}
		return luaCallManager;
	}

	/**
	 * The group and key are both "LuaCallEvent", the same text as kluaCallEvent. A null or empty
	 * name does nothing, so Lua can leave the entry blank without triggering any branch.
	 */
	public void startLuaCall() {
		String method = Game.dict_get_string("LuaCallEvent", "LuaCallEvent");
		if (method != null && !method.equals("")) {
			invokeMethod(method);
		}
	}

	/**
	 * Matching is exact and case-sensitive, so "UploadImage" and "uploadImage" reach different
	 * handlers. A name that matches no branch is ignored. The return value is always the empty
	 * string. Callers other than startLuaCall must pass a non-null name, since the first equals
	 * call is made on it.
	 */
	public String invokeMethod(String methodStr) {
		if (methodStr.equals("CloseStartScreen")) {
			CloseStartScreen();
		} else if (methodStr.equals("StartSystemTimer")) {
			StartSystemTimer();
		} else if (methodStr.equals("StopSystemTimer")) {
			StopSystemTimer();

		} else if (methodStr.equals("onClickCopy")) {
			onClickCopy();
		} else if (methodStr.equals("jumpToDownLoad")) {
			jumpToDownLoad();
		} else if (methodStr.equals("getMachineId")) {
			getMachineId();
		} else if (methodStr.equals("sendSmsByRegister")) {
			sendSmsByRegister();
		} else if (methodStr.equals("sendSmsByGetNewPW")) {
			sendSmsByGetNewPW();
		} else if (methodStr.equals("GetPhoneInfo")) {
			getPhoneInfo();
		} else if (methodStr.equals("DownloadImage")) {
			DownloadImage();
		} else if (methodStr.equals("DownloadHeadImage")) {
			DownloadHeadImage();
		} else if (methodStr.equals("UploadImage")) {
			UploadImage();
		} else if (methodStr.equals("UploadHeadImage")) {
			UploadHeadImage();
		} else if (methodStr.equals("preloadSound")) {
			preloadSound();
		} else if (methodStr.equals("GetNetworkAvailability")) {
			GetNetworkAvailability();
		} else if (methodStr.equals("GetNetworkActivity")) {
			GetNetworkActivity();
		} else if (methodStr.equals("ShowLoadingScene")) {
			ShowLoadingScene();
		} else if (methodStr.equals("HideLoadingScene")) {
			HideLoadingScene();
		} else if (methodStr.equals("DeviceShake")) {
			DeviceShake();
		} else if (methodStr.equals("downloadFile")) {
			downloadFile();
		} else if (methodStr.equals("showDownloadFileDialog")) {
			showDownloadFileDialog();
		} else if (methodStr.equals("closeDownloadFileDialog")) {
			closeDownloadFileDialog();
		} else if (methodStr.equals("openSecrecy")) {
			openSecrecy();
		} else if (methodStr.equals("openService")) {
			openService();
		} else if (methodStr.equals("sendFeedbackInfo")) {
			sendFeedbackInfo();
		} else if (methodStr.equals("openHelp")) {
			openHelp();
		} else if (methodStr.equals("openFeedback")) {
			openFeedback();
		} else if (methodStr.equals("sendFeedbackResult")) {
			sendFeedbackResult();
		} else if(methodStr.equals("notifygetFeedback")){
			notifygetFeedback();
		} else if(methodStr.equals("closeTicketResult")){
			closeTicketResult();
		} else if(methodStr.equals("changeBrightness")){
			changeBrightness();
		} else if(methodStr.equals("umengEvent")){
			umengEvent();
		} else if(methodStr.equals("umengError")){
			umengError();
		} else if(methodStr.equals("substringToLua")){
			substringToLua();
		} else if(methodStr.equals("showTermsOfService")){//服务协议
			showTermsOfService();
		} else if(methodStr.equals("StartMobilePay")){//移动
			StartMobilePay();
		} else if(methodStr.equals("StartHuaJianPay")){//华健
			StartHuaJianPay();
		} else if(methodStr.equals("StartWoPay")){//联通
			StartWoPay();
		} else if(methodStr.equals("StartAlixPay")){//支付宝
			StartAlixPay();
		} else if(methodStr.equals("StartUnionPay")){//银联
			StartUnionPay();
		} else if(methodStr.equals("StartQianChiPay")){//钱池
			StartQianChiPay();
		} else if(methodStr.equals("StartHuaFuBaoPay")){//华夫宝
			StartHuaFuBaoPay();
		} else if(methodStr.equals("StartZhiYiPay")){//智易
			StartZhiYiPay();
		} else if(methodStr.equals("StartMMbillingPay")){//星酷MM支付
			StartMMbillingPay();
		} else if(methodStr.equals("StartMMbillingWeakOnlinePay")){//星酷MM弱联网支付
			StartMMbillingWeakOnlinePay();
		} else if(methodStr.equals("StartFMMPay")){//集团MM支付
			StartFMMPay();
		} else if(methodStr.equals("StartWeiXinPay")){//微信支付
			StartWeiXinPay();
		}else if(methodStr.equals("GetBatteryLevel")){
			GetBatteryLevel();
		}else if(methodStr.equals("getMemory")){
			getMemory();
		} else if(methodStr.equals("uploadDumpFile")){
			uploadDumpFile();
		} else if(methodStr.equals("getNetworkType")){
			getNetworkType();
		} else if(methodStr.equals("autoDial")){
			autoDial();
		} else if(methodStr.equals("StartTelecomPay")){//电信
			StartTelecomPay();
		} else if (methodStr.equals("NewWebView")) {
			NewWebView();
		} else if (methodStr.equals("SetWebViewUrl")) {
			SetWebViewUrl();
		} else if (methodStr.equals("GoBackWebView")) {
			GoBackWebView();
		} else if (methodStr.equals("DelView")) {
			DelView();
		} else if (methodStr.equals("callActJSRenderMethodByLua")) {
			callActJSRenderMethodByLua();
		} else if (methodStr.equals("getContacts")) {
			getContacts();
		} else if (methodStr.equals("updateAPK")) {
			updateAPK();
		} else if (methodStr.equals("installAPK")) {
			installAPK();
		} else if (methodStr.equals("openWebPage")) {
			openWebPage();
		} else if(methodStr.equals("MergeNewApk")){
			MergeNewApk();
		} else if(methodStr.equals("PatchUpdateDir")){
			PatchUpdateDir();
		} else if(methodStr.equals("PatchApkInstall")){
			PatchApkInstall();
		} else if (methodStr.equals("VerifyMD5")) {
			VerifyMD5();
		} else if(methodStr.equals("initLocalInfoForLua")) {
			initLocalInfoForLua();
		} else if(methodStr.equals("getLocalMacAddressForLua")) {
			getLocalMacAddressForLua();
		} else if(methodStr.equals("getNetWorkTypeForLua")) {
			getNetWorkTypeForLua();
		} else if(methodStr.equals("getTotalMemoryInfosForLua")) {
			getTotalMemoryInfosForLua();
		} else if(methodStr.equals("getTotalMemoryForLua")) {
			getTotalMemoryForLua();
		} else if(methodStr.equals("getAvailMemoryForLua")) {
			getAvailMemoryForLua();
		} else if(methodStr.equals("getIsLowMemoryForLua")) {
			getIsLowMemoryForLua();
		} else if(methodStr.equals("getMemoryThresholdForLua")) {
			getMemoryThresholdForLua();
		} else if(methodStr.equals("getSDCardStateForLua")) {
			getSDCardStateForLua();
		} else if(methodStr.equals("getInternalUpdatePathForLua")) {
			getInternalUpdatePathForLua();
		} else if(methodStr.equals("openSMSList")) {
			openSMSList();
		} else if(methodStr.equals("setBankruptAllowanceAlarm")) {
			setBankruptAllowanceAlarm();
		} else if(methodStr.equals("shareApkByBluetooth")) {
			shareApkByBluetooth();
		} else if(methodStr.equals("isAndroidBluetoothAppExistForLua")) {
			isAndroidBluetoothAppExistForLua();
		} else if(methodStr.equals("syncUnBase64UngzipCheckJsonFormatForLua")) {
			syncUnBase64UngzipCheckJsonFormatForLua();
		} else if(methodStr.equals("isWXAppSupportPaymentForLua")) {
			isWXAppSupportPaymentForLua();
		} else if(methodStr.equals("unZipFileForLua")) {
			unZipFileForLua();
		} else if(methodStr.equals("getGameConfigData")) {
			getGameConfigData();
		} else if(methodStr.equals("exitApp")) {
			Logger.i("exitApp","exitApp");
			exitApp();
		} else if(methodStr.equals("FBLogin")) {
			Logger.d("FBLogin","FBLogin");
			FBLogin();
		} else if(methodStr.equals("FBLogout")) {
			Logger.d("FBLogout","FBLogout");
			FBLogout();
		} else if(methodStr.equals("FBShare")) {
			Logger.d("FBShare","FBShare");
		} else if(methodStr.equals("downloadImageAsy")) {
			downloadImageAsy();
		} else if(methodStr.equals("isNetworkAvailable")){
			checkNetAvailable();
		}else if (methodStr.equals("getWifiSignalLevel")) {
			getWifiLevel();
		}else if(methodStr.equals("ativityshow")){
			//活动按钮显示
			showActivity();
		}else if(methodStr.equals("tequanshow")){
			//特权按钮显示
			showTeQuan();
		}else if(methodStr.equals("pickImage")){
			//选取意见反馈图片
			pickImage();
		}else if(methodStr.equals("uploadImage")){
			//上传意见反馈图片
			UploadFeedbackImage();
		}else if(methodStr.equals("checkRate")){
			//弹出评分对话框
			checkRate();
		}else if(methodStr.equals("createByPayView")){
			//初始化BycPay
			createByPayView();
		}else if(methodStr.equals("delByPayView")){
			//销毁BycPay
			delByPayView();
		}else if(methodStr.equals("initByPay")){
			//BycPay 初始化
			initByPay();
		}else if(methodStr.equals("payByPayDirect")){
			//BycPay支付
			payByPayDirect();
		}else if(methodStr.equals("openGooglePlay")){
			//打开google play
			openGooglePlay();
		}else if(methodStr.equals("requestshop")){
			//请求商品列表
			requestShop();
		}else if(methodStr.equals("getShop")){
			//商店界面请求支付界面
			getShop();
		}else if(methodStr.equals("isGooglePlayExist")){
			SystemInfo.isGooglePlayExist(Game.mActivity);
		} else if(methodStr.equals("reportAd")){
			// 不做处理
		} else if(methodStr.equals("androidIdPay")){
			//请求googleplay支付
			androidIdPay();
		}else if (methodStr.equals("showAnalyticsView")){
			//统计中心
			System.out.print("methodStr showAnalyticsView");
			Log.d("methodStr showAnalyticsView",methodStr,null);
			showAnalyticsView();
		}else if(methodStr.equals("confirmRewards")){
			confirmRewards();
		}
		return "";
	}

	/**
	 * Copies the text stored under ClipboardText/Msg. The flag is written before the callback is
	 * queued, so Lua can read onClickCopy_flag when the callback arrives: 1 when the text was
	 * non-null, 0 otherwise.
	 */
	protected void onClickCopy() {
		try {
			final String Msg = Game.dict_get_string("ClipboardText", "Msg");
			Game.mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AppActivity.mActivity.onClickCopy(Msg);
					if (Msg != null) {
						Game.dict_set_int("onClickCopy", "onClickCopy_flag", 1);
						Toast.makeText(AppActivity.mActivity, "Copy succeed!",
								Toast.LENGTH_SHORT).show();
					} else {
						Game.dict_set_int("onClickCopy", "onClickCopy_flag", 0);
						Toast.makeText(AppActivity.mActivity, "Copy failed!",
								Toast.LENGTH_SHORT).show();
					}
					// Queued from inside the UI-thread runnable, so the callback fires only after
					// the copy, the flag and the toast are done.
					Game.mActivity.runOnLuaThread(new Runnable() {
						@Override
						public void run() {
							// 回调 onClickCopy
							HandlerManager.getHandlerManager()
									.luaCallEvent("onClickCopy", "onClickCopy");
						}
					});
				}
			});
		} catch (Exception e) {
			// Any exception thrown while the UI runnable is being scheduled is only printed, and
			// in that case Lua receives no onClickCopy callback.
			e.printStackTrace();
		}

	}
	//跳转到下载页面
	protected void jumpToDownLoad() { 		
		// The download URL is read from the JumpToDownloader group and passed on unchanged.
		String url = Game.dict_get_string("JumpToDownloader", "url");
		AppActivity.mActivity.GotoDownLoad(url);
	}	
	//统计中心
	protected void showAnalyticsView() {
		// Both values come from the showAnalyticsView group; a missing entry is passed through as
		// whatever dict_get_string returns.
		String userid=Game.dict_get_string("showAnalyticsView", "userid");
		String scenario = Game.dict_get_string("showAnalyticsView", "scenario");
		System.out.print("protected showAnalyticsView");
		Log.d("protected showAnalyticsView",scenario);
		LanveriaAnalytics.launch(AppActivity.mActivity,userid,scenario);
	}
	//确认奖励
	protected void confirmRewards() {
		LanveriaAnalytics.confirmRewards();
	}
	//请求googleplay支付
	protected void androidIdPay() {
		// Uses the literal message code 2400 rather than a named constant, so the receiving
		// handler must match that exact number.
		sendMessage("androidIdPay",2400);
	}
	// 创建补丁更新目录
	protected void PatchUpdateDir(){
		// Takes no input from Lua; the directory is created by PatchUpdateDir itself.
		PatchUpdateDir.createDir();
	}
	// 生成新的apk
	protected void MergeNewApk(){
		// Builds a fresh ApkMerge for each call and starts it immediately.
		ApkMerge apkMerge = new ApkMerge();
		apkMerge.Execute();	
	}
	// 安装新的apk
	protected void PatchApkInstall(){
		// The path travels in the bundle under "newApkPath" with message HANDLER_INSTALL_NWE_APK.
		String newApkPath = Game.dict_get_string("patchUpdate", "newApkPath");
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("newApkPath", newApkPath);
		msg.what = HandlerManager.HANDLER_INSTALL_NWE_APK;
		msg.setData(bundle);
		Game.getGameHandler().sendMessage(msg);
	}

	protected void CloseStartScreen() {
		// Uses Game's own message code rather than one from HandlerManager, and carries no data
		// bundle.
		Message msg = new Message();
		msg.what = Game.HANDLER_CLOSE_START_DIALOG;
		Game.getGameHandler().sendMessage(msg);
	}

	protected void StartSystemTimer() {
		// If Lua omits the values, the Id defaults to 1000 and the Time to 1.
		int id = Game.dict_get_int("SystemTimer", "Id", 1000);
		int ms = Game.dict_get_int("SystemTimer", "Time", 1);
		Game.SetTimeout(id, ms);
	}

	protected void StopSystemTimer() {
		// Uses the same default Id of 1000 as StartSystemTimer, so a start and a stop that both
		// omit Id refer to the same timer.
		int id = Game.dict_get_int("SystemTimer", "Id", 1000);
		Game.ClearTimeout(id);
	}

	protected void getMachineId() {
		// Unlike the sendMessage-based handlers, this goes straight to HandlerManager.handler with
		// empty arguments instead of posting a Message.
		HandlerManager.getHandlerManager().handler(HandlerManager.SYS_MACHINE_ID, "", "");
	}

	protected void sendSmsByRegister() {
		// The register path posts a Message with Lua parameters, while the new-password path below
		// calls handler directly with empty arguments.
		sendMessage("sendSmsByRegister", HandlerManager.SMS_REGISTER);
	}

	protected void sendSmsByGetNewPW() {
		HandlerManager.getHandlerManager().handler(HandlerManager.SMS_GET_PW, "", "");
	}

	protected void getPhoneInfo() {
		HandlerManager.getHandlerManager().handler(HandlerManager.SYS_PHONE_INFO, "", "");
	}

	protected void DownloadImage() {
		// Uses the key-list overload of sendMessage, so the bundle holds only "data" and no
		// "callLuaEvent" entry.
		String[] keys = { "Url", "Name", "Path" };
		sendMessage("DownloadImage", HandlerManager.HANDLER_DOWNLOAD_IMAGE, keys);
	}

	protected void DownloadHeadImage() {
		sendMessage("DownloadHeadImage", HandlerManager.HANDLER_DOWNLOAD_HEAD);
	}

	protected void UploadImage() {
		String[] keys = { "mid", "token" };
		sendMessage("UploadImage", HandlerManager.HANDLER_SAVE_IMAGE, keys);
	}

	protected void UploadHeadImage() {
		sendMessage("UploadHeadImage", HandlerManager.HANDLER_SAVE_HEAD);
	}

	protected void preloadSound() {
		sendMessage("preloadSound", HandlerManager.HANDLER_PRELOAD_SOUND);
	}

	protected void GetNetworkAvailability() {
		HandlerManager.getHandlerManager().handler(HandlerManager.GET_NETWORK_AVAILABILITY, "", "");
	}

	protected void GetNetworkActivity() {
		HandlerManager.getHandlerManager().handler(HandlerManager.GET_NETWORK_ACTIVITY, "", "");
	}

	protected void ShowLoadingScene() {
		// Parameters are read under "showProgressDialog", not under the command name, so Lua must
		// store them under that key.
		sendMessage("showProgressDialog", HandlerManager.HANDLER_SHOW_LOADING_DIALOG);
	}

	protected void HideLoadingScene() {
		// Parameters are read under "closeProgressDialog", not under the command name.
		sendMessage("closeProgressDialog", HandlerManager.HANDLER_CLOSE_LOADING_DIALOG);
	}

	protected void DeviceShake() {
		HandlerManager.getHandlerManager().handler(HandlerManager.HANDLER_DEVICE_SHAKE, "", "");
	}

	protected void downloadFile() {
		sendMessage("downloadFile", HandlerManager.HANDLER_DOWNLOAD_FILE);
	}

	protected void showDownloadFileDialog() {
		// The tips text is read straight from the dictionary and placed under the bundle key
		// "tips", not "data" as sendMessage would do.
		String tips = Game.dict_get_string("showDownloadFileDialog", "tips");
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("tips", tips);
		msg.what = HandlerManager.HANDLER_SHOW_LOAD_FILE_DIALOG;
		msg.setData(bundle);
		Game.getGameHandler().sendMessage(msg);
	}

	protected void closeDownloadFileDialog() {
		Message msg = new Message();
		msg.what = HandlerManager.HANDLER_CLOSE_LOAD_FILE_DIALOG;
		Game.getGameHandler().sendMessage(msg);
	}

	protected void openSecrecy() {
		sendMessage("openSecrecy", HandlerManager.HANDLER_OPEN_SECRECY);
	}

	protected void openService() {
		sendMessage("openService", HandlerManager.HANDLER_OPEN_SERVICE);
	}

	protected void sendFeedbackInfo() {
		sendMessage("sendFeedbackInfo", HandlerManager.HANDLER_UPDATE_FEEDBACK_INFO);
	}

	protected void openHelp() {
		sendMessage("openHelp", HandlerManager.HANDLER_OPEN_HELP);
	}

	protected void openFeedback() {
		sendMessage("openFeedback", HandlerManager.HANDLER_OPEN_FEEDBACK);
	}

	protected void sendFeedbackResult() {
		sendMessage("sendFeedbackResult", HandlerManager.HANDLER_SEND_FEEDBACK_RESULT);
	}

	protected void notifygetFeedback(){
		sendMessage("notifygetFeedback",HandlerManager.HANDLER_UPDATE_FEEDBACK);
	}
	
	protected void closeTicketResult(){
		sendMessage("closeTicketResult",HandlerManager.HANDLER_SEND_FEEDBACK_CLOSETICKETRESULT);
	}

	protected void changeBrightness(){
		sendMessage("changeBrightness",HandlerManager.HANDLER_CHANGE_BRIGHTNESS);
	}
	protected void umengEvent(){
		sendMessage("umengEvent",HandlerManager.HANDLER_UMENG_ANALYTICS);
	}
	protected void umengError(){
		sendMessage("umengError",HandlerManager.HANDLER_UMENG_ERROR);
	}
	protected void getNetworkType(){
		// The network type from NetworkUtil is turned into a string by concatenating it with "",
		// then written to networkType/type for Lua to read.
		AppActivity.dict_set_string("networkType", "type", NetworkUtil.getNetworkType(Game.mActivity)+"");
	}
	protected void uploadDumpFile(){
		// The raw parameter string is passed as the handler's first argument, with an empty second
		// argument.
		String uploadDumpFileStr = HandlerManager.getHandlerManager().getParam("uploadDumpFile");
		HandlerManager.getHandlerManager().handler(HandlerManager.HANDLER_UPLOAD_DUMP_FILE, uploadDumpFileStr, "");
	}
	protected void getContacts() {
			HandlerManager.getHandlerManager().handler(HandlerManager.HANDLER_GET_CONTACTS, "getContacts", "");
	}
	protected void substringToLua(){
		// Expects JSON of the form {"lua_str": ..., "lua_str_len": n}. For example, "abcdef" with
		// n = 4 stores "abcd" with result_len 0, and with n = 10 it stores "abcdef" with
		// result_len 1. So result_len is 1 only when nothing was cut off.
		String json_data = HandlerManager.getHandlerManager().getParam("substringToLua");
		try {
			JSONObject json = new JSONObject(json_data);
			String lua_str = json.getString("lua_str");
			int lua_str_len = json.getInt("lua_str_len");
			String str = spiltString(lua_str,lua_str_len);
			int len = 0;
			if(lua_str_len >= lua_str.length()){
				len = 1;
			}
			Game.dict_set_string("substringToLua", "substringToLua_result", str);
			Game.dict_set_int("substringToLua", "substringToLua_result_len", len);
		} catch (Exception e) {
		}
		
	}
	/**
	 * Returns the first n chars of s when n is below the length, and s itself otherwise. Both
	 * branches append one char and advance by one, so the result equals s.substring(0, n). A
	 * negative n makes the loop run zero times and returns "". Lengths are counted in UTF-16
	 * units, so a character outside the basic plane counts as two.
	 */
	protected static String spiltString(String s, int n) {
        int index = 0;
        int strLen = s.length();

        if(n < strLen) {
        	StringBuffer sb = new StringBuffer();
        	int i = 0;

        	while (i < n) {
        		if ((s.charAt(index) < 255 && s.charAt(index) > 0)|| Character.isDigit(s.charAt(index))) {      			
        			sb.append(s.charAt(index));
        			i++;
        			index++;
        		} else {
        			sb.append(s.charAt(index));
        			index++;
        			i++;
        		}
        	}
        	s = sb.toString();
        }
        return s;
    }
	protected void showTermsOfService(){
		sendMessage("showTermsOfService",HandlerManager.HANDLER_SHOW_TERMS_OF_SERVICE);
	}
	
	/**
	 * Bundles the parameter string under "data" and the key under "callLuaEvent", so the receiving
	 * handler gets both the event name and its arguments. The message is posted to the game
	 * handler rather than handled on the caller's thread.
	 */
	protected void sendMessage(String key, int what) {
		String Data = HandlerManager.getHandlerManager().getParam(key);
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("callLuaEvent", key);
		bundle.putString("data", Data);
		msg.what = what;
		msg.setData(bundle);
		Game.getGameHandler().sendMessage(msg);
	}

	protected void sendMessage(String key, int what, String[] keys) {
		// Here getParam is given a list of field names and the bundle omits "callLuaEvent";
		// handlers used with this overload must not rely on it.
		String data = HandlerManager.getHandlerManager().getParam(key, keys);
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("data", data);
		msg.what = what;
		msg.setData(bundle);
		Game.getGameHandler().sendMessage(msg);
	}

	protected void StartMobilePay(){ //移动
		// Each Start*Pay method copies IAPPayInfo/json_data into IAPPayInfo_parm before posting.
		// They differ only in the numeric message code, which picks the payment channel: 710 here,
		// then 711, 712, 713, 714, 715, 717, 718, 720, 719, 722, 721 and 723 in the methods below.
		String alixdata=Game.dict_get_string("IAPPayInfo", "json_data");
		Game.dict_set_string("IAPPayInfo", "IAPPayInfo_parm", alixdata); 
		sendMessage("IAPPayInfo", 710);
	}
	protected void StartHuaJianPay(){ //华健
		String alixdata=Game.dict_get_string("IAPPayInfo", "json_data");
		Game.dict_set_string("IAPPayInfo", "IAPPayInfo_parm", alixdata); 
		sendMessage("IAPPayInfo", 711);
	}
	protected void StartWoPay(){ //联通
		String alixdata=Game.dict_get_string("IAPPayInfo", "json_data");
		Game.dict_set_string("IAPPayInfo", "IAPPayInfo_parm", alixdata); 
		sendMessage("IAPPayInfo", 712);
	}
	protected void StartTelecomPay(){ //电信
		String alixdata=Game.dict_get_string("IAPPayInfo", "json_data");
		Game.dict_set_string("IAPPayInfo", "IAPPayInfo_parm", alixdata); 
		sendMessage("IAPPayInfo", 713);
	}
	protected void StartAlixPay(){ //支付宝
		String alixdata=Game.dict_get_string("IAPPayInfo", "json_data");
		Game.dict_set_string("IAPPayInfo", "IAPPayInfo_parm", alixdata); 
		sendMessage("IAPPayInfo", 714);
	}
	protected void StartUnionPay(){ //银联
		String alixdata=Game.dict_get_string("IAPPayInfo", "json_data");
		Game.dict_set_string("IAPPayInfo", "IAPPayInfo_parm", alixdata); 
		sendMessage("IAPPayInfo", 715);
	}
	protected void StartQianChiPay(){ //钱池
		String alixdata=Game.dict_get_string("IAPPayInfo", "json_data");
		Game.dict_set_string("IAPPayInfo", "IAPPayInfo_parm", alixdata); 
		sendMessage("IAPPayInfo", 717);
	}
	protected void StartHuaFuBaoPay(){ //华夫宝
		String alixdata=Game.dict_get_string("IAPPayInfo", "json_data");
		Game.dict_set_string("IAPPayInfo", "IAPPayInfo_parm", alixdata); 
		sendMessage("IAPPayInfo", 718);
	}
	protected void StartZhiYiPay(){ //智易
		String alixdata=Game.dict_get_string("IAPPayInfo", "json_data");
		Game.dict_set_string("IAPPayInfo", "IAPPayInfo_parm", alixdata); 
		sendMessage("IAPPayInfo", 720);
	}
	protected void StartMMbillingPay(){ //星酷MM支付
		String alixdata=Game.dict_get_string("IAPPayInfo", "json_data");
		Game.dict_set_string("IAPPayInfo", "IAPPayInfo_parm", alixdata); 
		sendMessage("IAPPayInfo", 719);
	}
	protected void StartMMbillingWeakOnlinePay(){ //星酷MM弱联网支付
		// Same copy-then-post pattern as the other payment starters, using code 722.
		String mmdata=Game.dict_get_string("IAPPayInfo", "json_data");
		Game.dict_set_string("IAPPayInfo", "IAPPayInfo_parm", mmdata); 
		sendMessage("IAPPayInfo", 722);
	}
	protected void StartFMMPay(){  //集团MM支付
		String fmmData=Game.dict_get_string("IAPPayInfo", "json_data");
		Game.dict_set_string("IAPPayInfo", "IAPPayInfo_parm", fmmData); 
		sendMessage("IAPPayInfo", 721);
	}
	protected void StartWeiXinPay(){  //微信支付
		// Same pattern again, using code 723.
		String weixinData=Game.dict_get_string("IAPPayInfo", "json_data");
		Game.dict_set_string("IAPPayInfo", "IAPPayInfo_parm", weixinData); 
		sendMessage("IAPPayInfo", 723);
	}
	//获取电池电量
	protected void GetBatteryLevel(){
		// Goes through HandlerManager.handler with empty arguments, not through a posted Message.
		HandlerManager.getHandlerManager().handler(HandlerManager.SYS_BATTERY_INFO, "", "");
	}
	//获取剩余内存
	protected void getMemory(){
		HandlerManager.getHandlerManager().handler(HandlerManager.SYS_MEMORY_INFO, "", "");
	}
	//自动拨号
	protected void autoDial(){
		sendMessage("autoDial", HandlerManager.HANDLER_AUTO_DIAL);
	}
	public void NewWebView() {
		// The web-view commands post their parameters to the game handler, each with its own
		// message code.
		sendMessage("NewWebView", HandlerManager.HANDLER_NEW_WEBVIEW);
	}
	
	public void SetWebViewUrl() {
		sendMessage("SetWebViewUrl", HandlerManager.HANDLER_SET_WEBVIEWURL);
	}
	
	public void GoBackWebView() {
		// Parameters are read under "GoBackWebViewUrl", which differs from the command name
		// "GoBackWebView".
		sendMessage("GoBackWebViewUrl", HandlerManager.HANDLER_GOBACK_WEBVIEW);
	}

	public void DelView() {
		// Parameters are read under "DelWebView", while the command that reaches this method is
		// "DelView".
		sendMessage("DelWebView", HandlerManager.HANDLER_DEL_WEBVIEW);
	}
	
	public void callActJSRenderMethodByLua(){
		sendMessage("callActJSRenderMethodByLua", HandlerManager.HANDLER_CALL_ACT_JS_RENDER_METHOD);
	}
	
	public void updateAPK(){
		sendMessage("updateAPK", HandlerManager.HANDLER_UPDATE_APK);
	}
	public void installAPK(){
		sendMessage("installAPK", HandlerManager.HANDLER_INSTALL_APK);
	}
	protected void openWebPage(){
		sendMessage("openWebPage", HandlerManager.HANDLER_OPEN_WEBPAGE);
	}
	// md5校验
	protected void VerifyMD5(){
		// Takes no arguments from Lua; the check runs inside MD5Util.
		MD5Util.startVerify();
	}
	
	public void initLocalInfoForLua() {
		// These ForLua helpers hand the game activity to SystemInfo or MemoryUtil, which produce
		// the result for Lua themselves; nothing is stored here.
		SystemInfo.initLocalInfoForLua(Game.mActivity);
	}

	public void getLocalMacAddressForLua() {
		SystemInfo.getLocalMacAddressForLua(Game.mActivity);
	}

	public void getNetWorkTypeForLua() {
		SystemInfo.getNetWorkTypeForLua(Game.mActivity);
	}

	public void getTotalMemoryInfosForLua() {
		MemoryUtil.getTotalMemoryInfosForLua(Game.mActivity);
	}

	public void getTotalMemoryForLua() {
		MemoryUtil.getTotalMemoryForLua(Game.mActivity);
	}

	public void getAvailMemoryForLua() {
		MemoryUtil.getAvailMemoryForLua(Game.mActivity);
	}

	public void getIsLowMemoryForLua() {
		MemoryUtil.getIsLowMemoryForLua(Game.mActivity);
	}

	public void getMemoryThresholdForLua() {
		MemoryUtil.getMemoryThresholdForLua(Game.mActivity);
	}

	public void getSDCardStateForLua() {
		SystemInfo.getSDCardStateForLua();
	}

	public void getInternalUpdatePathForLua() {
		SystemInfo.getInternalUpdatePathForLua(Game.mActivity);
	}

	public void openSMSList() {
		// Sends an empty message with no Lua parameters attached.
		Game.getGameHandler().sendEmptyMessage(HandlerManager.HANDLER_OPEN_SMS_LIST);
	}

	public void setBankruptAllowanceAlarm() {
		// Expects JSON with tips, title, content and delayMillis. If any key is missing or the
		// JSON is malformed, the exception is swallowed and no alarm is set.
		String data = HandlerManager.getHandlerManager().getParam("setBankruptAllowanceAlarm");
		try {
			JSONObject json = new JSONObject(data);
			String tips = json.getString("tips");
			String title = json.getString("title");
			String content = json.getString("content");
			long delayMillis = json.getLong("delayMillis");
			AlarmHelper.setBankruptAllowanceAlarm(Game.mActivity, tips, title, content, delayMillis);
		} catch (Exception e) {
		}
	}

	public void shareApkByBluetooth() {
		// Posts only the message code; no Lua parameters are passed.
		Game.getGameHandler().sendEmptyMessage(HandlerManager.HANDLER_SHARE_APK_BY_BLUETOOTH);
	}

	public void isAndroidBluetoothAppExistForLua() {
		SystemInfo.isAndroidBluetoothAppExistForLua(Game.mActivity);
	}

	public void syncUnBase64UngzipCheckJsonFormatForLua() {

		// result_string starts out as the raw parameter, so that is what Lua receives if parsing
		// fails before any decoding finishes.
		String data = HandlerManager.getHandlerManager().getParam("syncUnBase64UngzipCheckJsonFormatForLua");
		String result_string = data;
		Map<String, Object> map = new HashMap<String,Object>();
		int result_flag = 0;
		try {
			JSONObject json = new JSONObject(data);
			String content = json.getString("content");
			// ISO-8859-1 is the default because it maps each byte to exactly one char, so the
			// decoded gzip bytes survive the trip through a String unchanged.
			String srcCharset = json.optString("srcCharset", "ISO-8859-1");
			String outCharset = json.optString("outCharset", "utf-8");
			byte[] base64Buytes = Base64.decode(content, Base64.DEFAULT);
			String unBase64ed = new String(base64Buytes, srcCharset);
			String unGziped = GZIPUtil.unzipString(unBase64ed, srcCharset, outCharset);

			// The output counts as valid (flag 1) if it parses either as a JSON object or as a
			// JSON array. Otherwise flag is 0 and Lua gets the unzipped text, or the
			// base64-decoded text when unzipping produced an empty string.
			try {
				new JSONObject(unGziped);
				result_flag = 1;
				result_string = unGziped;
			} catch (JSONException e) {
				try {
					new JSONArray(unGziped);
					result_flag = 1;
					result_string = unGziped;
				} catch (JSONException e1) {
					result_flag = 0;
					if(TextUtils.isEmpty(unGziped)) {
						result_string = unBase64ed;
					} else {
						result_string = unGziped ;
					}
				}
			}
			
		} catch (Exception e) {
			// The finally block still runs after this return, so Lua always gets a callback: on an
			// early failure it carries flag 0 and the raw parameter string.
			return;
		} finally {
			// Lua receives the result as a JSON string with "flag" (0 or 1) and "result" through
			// the synchronous callback of the same name.
			map.put("flag", result_flag);
			map.put("result", result_string);
			HandlerManager.getHandlerManager().luaCallEvent("syncUnBase64UngzipCheckJsonFormatForLua", new JsonUtil(map).toString());
		}
	
	}

	public void isWXAppSupportPaymentForLua() {

	}

	public void unZipFileForLua() {
		// Posts the unzip parameters to the game handler under message code
		// HANDLER_UNZIP_FILE_FOR_LUA.
		sendMessage("unZipFileForLua", HandlerManager.HANDLER_UNZIP_FILE_FOR_LUA);
	}
	
	protected void getGameConfigData(){
		// The third argument carries the command name, which appears to label the result for Lua,
		// as in downloadImageAsy and getWifiLevel.
		String jsonStr = HandlerManager.getHandlerManager().getParam("getGameConfigData");
		HandlerManager.getHandlerManager().handler(HandlerManager.HANDLER_GET_GAME_CONFIG_DATA, jsonStr, "getGameConfigData");
	}

    protected void exitApp(){
        // Delegates to Game.terminateProcess; nothing after this call is expected to run.
        Game.terminateProcess();
    }
	protected void FBLogout() {
		// The logout message goes to the handler only when Lua sets FBLogout/uninstall to 1. The
		// cookie and cache clearing below runs in every case.
		if(AppActivity.dict_get_int("FBLogout", "uninstall", 0)==1){
			sendMessage("FBLogout", HandlerManager.HANDLER_FB_LOGOUT);
		}
		try {
			Game.mActivity.runOnUiThread(new Runnable(){

				@Override
				public void run() {
					// A WebView must be created on the UI thread, which is why this block is
					// inside runOnUiThread.
					WebView  mWebView = new WebView(AppActivity.mActivity);  
					mWebView.clearFormData();  
					mWebView.clearHistory();  
					mWebView.clearCache(true);  
					// createInstance must run before CookieSyncManager.getInstance, which fails if
					// no instance has been created yet.
					CookieSyncManager.createInstance(AppActivity.mActivity);  
					CookieManager cookieManager = CookieManager.getInstance();    
					cookieManager.removeAllCookie();    
					cookieManager.removeSessionCookie();         
					CookieSyncManager.getInstance().sync(); 
					FBEntity.instance().logout(null,null);  
				}
				
			});
		}catch(Exception e){  
			e.printStackTrace();  
		}
	}
	protected void FBLogin() {
		// Work starts on AppActivity's handler. Lua is answered on the Lua thread either with the
		// posted login request or, when offline, with luaCallEventFail carrying "1".
		AppActivity.getHandler().post(new Runnable() {
			public void run() {

				Runnable waitingThread = new Runnable() {

					@Override
					public void run() {
						// Both checks must pass: a network must exist and the active network must
						// be available.
						if (APNUtil
								.isNetworkAvailable(Game.mActivity)
								&& APNUtil.isActiveNetworkAvailable(Game.mActivity)) {
							AppActivity.mActivity.runOnLuaThread(new Runnable(){

								@Override
								public void run() {
									sendMessage("FBLogin", HandlerManager.HANDLER_FB_LOGIN);
								}
								
							});
						} else {
							UtilTool.showToast("The network is not availabe!");
							AppActivity.mActivity.runOnLuaThread(new Runnable(){
								
								@Override
								public void run() {
									HandlerManager.getHandlerManager().luaCallEventFail("FBLogin", "1");
								}
								
							});
							
						}
					}
				};
				// Calling run() directly executes the check inline on the handler's thread; no new
				// thread is started.
				waitingThread.run();

			}
		});
	}
	
	protected void downloadImageAsy(){
		// The raw parameter string is handed to the handler along with the command name, matching
		// the getGameConfigData pattern.
		String jsonStr = HandlerManager.getHandlerManager().getParam("downloadImageAsy");
		HandlerManager.getHandlerManager().handler(HandlerManager.HANDLER_DOWNLOAD_IMAGE_ASY, jsonStr, "downloadImageAsy");
	}
	
	protected void checkNetAvailable(){
		int isAvailable = 0;
		// Lua reads the answer from isNetworkAvailable/result as the string "1" or "0", not as a
		// number.
		if(NetworkUtil.isNetworkAvailable(Game.mActivity)) {
			isAvailable = 1;
		}
		AppActivity.dict_set_string("isNetworkAvailable", "result", isAvailable + "");
	}
	
	//初始化BYC支付
	public void createByPayView() {
		// The four BYC commands use the literal codes 1306 to 1309, which the receiving handler
		// must match exactly.
		sendMessage("createByPayView", 1306);
	}
	//销毁支付页面
	public void delByPayView() {
		sendMessage("delByPayView", 1307);
	}
	//BYC支付初始化
	public void initByPay(){
		sendMessage("initByPay", 1308);
	}
	//BYC支付
	public void payByPayDirect(){
		sendMessage("payByPayDirect",1309);
	}
	//打开google play
	public void openGooglePlay(){
		// Posts under HANDLER_OPEN_GOOGLEPLAY with parameters read from the "openGooglePlay" key.
		sendMessage("openGooglePlay",HandlerManager.HANDLER_OPEN_GOOGLEPLAY);
	}
	
	protected void getWifiLevel(){
		String jsonStr = HandlerManager.getHandlerManager().getParam("getWifiSignalLevel");
		try {
			// levelCount is required. Without it the stack trace is printed and
			// HANDLER_GET_WIFI_SIGNAL_LEVEL is never called, so Lua gets no answer.
			JSONObject json = new JSONObject(jsonStr);
			int levelCount = json.getInt("levelCount");
			// levelCount is passed as an int rather than as the JSON string, together with the
			// command name.
			HandlerManager.getHandlerManager().handler(HandlerManager.HANDLER_GET_WIFI_SIGNAL_LEVEL, levelCount, "getWifiSignalLevel");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	protected void showActivity(){
		// Parameters are read under the key "ativityshow", spelled exactly as the command name.
		sendMessage("ativityshow",HandlerManager.HANDLER_SHOW_ACTIVTY);
	}
	
	protected void showTeQuan() {
        sendMessage("tequanshow", HandlerManager.HANDLER_SHOW_TEQUAN);
    }
	protected void pickImage(){
		sendMessage("pickImage",HandlerManager.HANDLER_PICK_IMAGE);
	}
	protected void UploadFeedbackImage(){
		// Parameters are read under "uploadImage", the lowercase command, which is distinct from
		// UploadImage's "UploadImage".
		sendMessage("uploadImage",HandlerManager.HANDLER_FEEDBACK_IMAGE);
	}
	
	protected void checkRate(){
		// Expects JSON with a "title" field; without it the stack trace is printed and no rating
		// dialog is requested.
		String jsonStr = HandlerManager.getHandlerManager().getParam("checkRate");
		try{
			JSONObject json = new JSONObject(jsonStr);
			String title = json.getString("title");
			CddUtil.checkRate(title);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	protected void requestShop() {
		System.out.println("requestShop");
		// All stored goods lists are cleared before the four fetches start. commit is synchronous,
		// so the clear cannot wipe a list written by one of the fetches that follow. Until each
		// fetch finishes, its pmode has no entry.
		SharedPreferences preferences = Game.mActivity.getSharedPreferences("lanveria_pay", Context.MODE_PRIVATE);
		preferences.edit().clear().commit();
		requestGoods(0, "12");	
		requestGoods(0, "239");	
		requestGoods(0, "161");	
		requestGoods(0, "197");
	}
	
	/**
	 * Private, unlike most handlers; it is reached only through invokeMethod's "getShop" branch.
	 */
	private void getShop(){
		sendMessage("getShop", HandlerManager.HANDLER_GET_SHOP);
	}
	
	

	/**
	 *  获取商品列表
	 */
	public final void requestGoods(final int retryCount, final String pmode) {
		// Runs the goods download in an Excuter and handles the result in its callback. A null or
		// empty result triggers a retry while retryCount is at most 2. Starting from 0, the
		// attempts run with counts 0, 1, 2 and 3, so there are at most four tries before giving up
		// silently.
		Excuter<String> excuter = new Excuter<String>() {
			@Override
			protected String run() {
				String result = GoodsUtil.getGoodsListInBackgroup(pmode);
				return result;
			}
		};
		excuter.setCallback(new Excuter.Callback<String>() {
			public void finish(String result) {
				if (result != null && !result.equals("")) {					
					SharedPreferences preferences = Game.mActivity.getSharedPreferences("lanveria_pay", Context.MODE_PRIVATE);
					// Each pmode's goods list is stored under its own key in the "lanveria_pay"
					// preferences.
					preferences.edit().putString(pmode, result).commit();	
				} else {
					if (retryCount <= 2) {
						requestGoods(retryCount + 1, pmode);
					}
				}
			}
		});
		// The call returns at once; the stored list appears only when the callback runs.
		excuter.execute();
	}
	
}
