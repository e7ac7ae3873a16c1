/*
 * Routes requests from the game's Lua side to Java work and sends results back. A single shared
 * instance comes from getHandlerManager. handler takes an integer code, runs a built-in action for
 * a fixed set of codes, and passes every other code to listeners registered with addEventListener.
 * Replies go through luaCallEvent, which writes the event name, a status and an optional result
 * string into AppActivity's dictionaries and then calls the Lua entry point; getParam reads
 * request arguments from the same dictionaries. Two listener maps, one keyed by integer codes and
 * one by string names, are shared by every caller of the instance.
 */
package com.lanveria.app.core;

import com.lanveria.app.file.FileDownload;
import com.lanveria.app.image.DownLoadHeadImage;
import com.lanveria.app.image.DownLoadImage;
import com.lanveria.app.sys.SystemInfo;
import com.lanveria.enginecdd.Game;
import com.lanveria.enginecdd.gameConfigData.GameConfigData;
import com.lanveria.entity.statistics.UploadDumpFile;
import com.lanveria.extension.Contacts;
import com.lanveria.made.AppActivity;
import com.lanveria.util.BatteryUtil;
import com.lanveria.util.JsonUtil;
import com.lanveria.util.MemoryUtil;
import com.lanveria.util.NetworkUtil;
import com.lanveria.util.SmsUtil;
import com.lanveria.util.ThreadUtil;
import com.lanveria.util.ToolKit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;

public class HandlerManager{
	/**
	 * Created lazily by getHandlerManager and returned on every later call, so all callers share
	 * the same listener maps.
	 */
	private static HandlerManager handlerMachine;
	/**
	 * Set only through setContext; the switch cases in handler reach the activity through the
	 * static Game.mActivity instead of this field.
	 */
	private Game context;
	/** 按整数事件保存回调方法 */
	private HashMap<Integer, ArrayList<EventFunc>> mEventMap = new HashMap<Integer, ArrayList<EventFunc>>();

	/**
	 * Listeners keyed by string name and run by handle. This map is separate from mEventMap, so a
	 * string key and an integer code never share listeners.
	 */
	private HashMap<String, ArrayList<EventFunc>> mStringEventMap = new HashMap<String, ArrayList<EventFunc>>();
	
	/**
	 * Dictionary name and key under which luaCallEvent stores the name of the event being
	 * answered, before the Lua function named by kLuacallEvent is called.
	 */
	public static final String kcallEvent = "LuaEventCall";
	public static final String kLuacallEvent = "event_call";
	
	public static final String kcloseProgressDialog = "closeProgressDialog";
	public static final String kshowProgressDialog = "showProgressDialog";
	public static final int HANDMACHINE = 100;
	public static final int VERSION = 510;
	public static final int UPDATEVERSION = 511;
	public static final int GET_NETWORK_AVAILABILITY = 512;
	public static final int GET_NETWORK_ACTIVITY = 513;
	public static final int HANDLER_SET_NEWWORK = 514;
	public static final int HANDLER_SHOW_LOADING_DIALOG = 515;
	public static final int HANDLER_CLOSE_LOADING_DIALOG = 516;
	public static final int HANDLER_CLOSE_BACKGROUNDDIALOG = 517;
	public static final int SYS_DEVICE_ID = 518;
	public static final int SYS_MACHINE_ID = 519;
	public static final int SMS_REGISTER = 520;
	public static final int SMS_GET_PW = 521;
	
	//手机配置
	public static final int SYS_PHONE_INFO = 522;
	public static final int SYS_BATTERY_INFO = 523;
	public static final int SYS_MEMORY_INFO = 524;
	
	/**
	 * Adding 191 moves 519..532 to 710..723, for example 519+191 = 710 and 532+191 = 723. These
	 * codes are therefore separate from the 518..524 system codes above. None of them has a case
	 * in handler, so they reach integer listeners through its default branch.
	 */
	public static final int HANDLER_MOBILE_PAY = 519+191; //内部定义编号
	public static final int HANDLER_HUAJIAN_PAY = 520+191;
	public static final int HANDLER_WO_PAY = 521+191;
	public static final int HANDLER_TELECOM_PAY = 522+191;
	public static final int HANDLER_ALIX_PAY = 523+191;
	public static final int HANDLER_UNION_PAY = 524+191; //银联
	
	public static final int HANDLER_FMM_PAY = 530+191;
	
	public static final int HANDLER_MMBILLING_PAY = 528+191; //mmbilling支付代码
	public static final int HANDLER_MMBILLING_WEAKONLINE_PAY = 531+191; //mmbilling支付代码 + 弱网络
	public static final int HANDLER_WEIXIN_PAY = 532+191;
	public static final int HANDLER_QIAN_CHI_PAY = 526+191;
	public static final int HANDLER_HUA_FU_BAO_PAY = 527+191;
	public static final int HANDLER_SKYMOBI_PAY = 529+191;
	
	public static final int SETMUSIC = 610;
	public static final int SETSOUND = 611;
	
	public static final int HANDLER_SHOW_START_DIALOG = 910;
	public static final int HANDLER_PRELOAD_SOUND = 1010;
	
	//setting
	public static final int HANDLER_OPEN_SECRECY = 1115;
	
	
	public static final int HANDLER_UPDATE_FEEDBACK = 1201;
	public static final int HANDLER_OPEN_FEEDBACK = 1200;
	public static final int HANDLER_CHANGE_BRIGHTNESS = 1202;
	
	/**
	 * webview
	 */
	public static final int HANDLER_NEW_WEBVIEW = 1203;
	public static final int HANDLER_SET_WEBVIEWURL = 1204;
	public static final int HANDLER_GOBACK_WEBVIEW = 1205;
    public static final int HANDLER_DEL_WEBVIEW = 1206;
    
    /**
     * 安装软件
     */
    public static final int HANDLER_UPDATE_APK = 1207;
    
    public static final int HANDLER_INSTALL_APK = 1208;
    
	public static final int HANDLER_CALL_ACT_JS_RENDER_METHOD = 1209;
    public static final int HANDLER_UMENG_ANALYTICS = 1211;
    public static final int HANDLER_SHOW_TERMS_OF_SERVICE = 1212;
    
    public static final int HANDLER_DEVICE_SHAKE = 1112;//摇动
	public static final int HANDLER_VIBRATE_CANCLE = 1113;//取消摇动
	
	public static final int HANDLER_OPEN_SERVICE = 1116;
	public static final int HANDLER_OPEN_HELP = 1117;
	
	public static final int HANDLER_SEND_FEEDBACK  = 1118;//发送反馈
	public static final int HANDLER_RESEND_FEEDBACK  = 1119;//重发反馈
	public static final int HANDLER_SEND_FEEDBACK_RESULT = 1213;
	public static final int HANDLER_GET_FEEDBACK_RESULT = 1214;
	public static final int HANDLER_SEND_FEEDBACK_CLOSETICKET = 1215;
	public static final int HANDLER_SEND_FEEDBACK_CLOSETICKETRESULT = 1216;
	
	public static final int HANDLER_UMENG_ERROR = 1217;
	
	public static final int HANDLER_SAVE_IMAGE = 810;
	public static final int HANDLER_DOWNLOAD_IMAGE = 811;
	public static final int HANDLER_DOWNLOAD_HEAD = 812;
	public static final int HANDLER_SAVE_HEAD = 813;
	
	public static final int HANDLER_PICK_IMAGE=2301;//选择图片
	public static final int HANDLER_FEEDBACK_IMAGE=2302;//反馈退出保存图片
	//CardPay
	public static final int HANDLER_IS_NET_AVALIABLE = 1305;
	//AndroidIDPay
	public static final int HANDLER_ANDROID_ID_PAY=2400;
	public static final int HANDLER_BOYAAANALYTICS_GETMONEY=2401;
	public static final int HANDLER_BOYAAANALYTICS_Prompt=2402;
	//install new apk
	public static final int HANDLER_INSTALL_NWE_APK = 1240;
	public static final int HANDLER_OPEN_WEBPAGE = 1228;
	//open sms list
	public static final int HANDLER_OPEN_SMS_LIST = 1300;
	//分享到蓝牙
	public static final int HANDLER_SHARE_APK_BY_BLUETOOTH = 1301;
	//解压文件
	public static final int HANDLER_UNZIP_FILE_FOR_LUA = 1302;
	//获取游戏配置信息
	public static final int HANDLER_GET_GAME_CONFIG_DATA = 1303;
	public static final int HANDLER_DOWNLOAD_IMAGE_ASY = 1304;//下载图片异步方式
	//打开pay web view 方法
	public static final int HANDLER_CREATE_BY_PAY_VIEW = 1306;
	public static final int HANDLER_DEL_BY_PAY_VIEW = 1307;
	public static final int HANDLER_INIT_BYPAY = 1308;
	public static final int HANDLER_BYPAY_PAY_DIRECT = 1309;
	//打开google play
	public static final int HANDLER_OPEN_GOOGLEPLAY = 1310;
	public static final int HANDLER_GET_WIFI_SIGNAL_LEVEL = 1311;
	//下载软件类
    public static final int HANDLER_DOWNLOAD_FILE = 1218;
    public static final int HANDLER_SHOW_LOAD_FILE_DIALOG = 1221;
    public static final int HANDLER_CLOSE_LOAD_FILE_DIALOG = 1222;
    public static final int HANDLER_DOWNLOAD_XML = 1219;
    public static final int HANDLER_DOWNLOAD_ZIP = 1220;
    public static final int HANDLER_UPDATE_FEEDBACK_INFO = 1223;
    public static final int HANDLER_UPLOAD_DUMP_FILE = 1224;
    public static final int HANDLER_APP_ACTIVITYRESULT = 1225;
    public static final int HANDLER_AUTO_DIAL = 1226;
    public static final int HANDLER_GET_CONTACTS = 1227;
    //fb
    public static final int HANDLER_FB_LOGIN = 110;
    public static final int HANDLER_FB_LOGOUT = 111;
    public static final int HANDLER_FB_UNINSTALL = 112;
	public static final int HANDLER_GET_SHOP = 2309;
	public static final int HANDLER_SHOW_ACTIVTY = 2315;
	// 显示特权
	public static final int HANDLER_SHOW_TEQUAN = 2318;
	
	/**
	 * Suffixes appended to an event name to form dictionary keys: getParam reads kEvent + "_parm"
	 * and luaCallEvent writes kEvent + "_result", e.g. "getMemory_parm" and "getMemory_result".
	 */
	public static final String kparmPostfix = "_parm";
	public static final String kResultPostfix = "_result";
	
	/** Lua call Java 事件处理数据 */
	public static final String kCallResult 			= "CallResult";
	public static final String kAutoDial 			= "autoDial";
	
	public static final String kVersion_sync 		= "Version_sync";
	
	public static final String kGetBatteryLevel 	= "GetBatteryLevel";
	
	public static final String kPreloadSound 		 = "preloadSound";
	/** 检查更新  */
	public static final String kupdateVersion = "updateVersion";
	public static final String kversionName = "versionName";
	public static final String kversionCode = "versionCode";
	public static final String kUpdateAPK = "updateAPK";
	
	public static final String kReSendFeedback = "reSendFeedback";
	public static final String kSendFeedback = "sendFeedback";
	
	public static final String kPickImage="pickImage";
	public static final String kUploadFeedbackImage="uploadImage";
	
	/** get memory */
	public static final String kGetMemory = "getMemory";
	
	/** get game config data */
	public static final String kGetGameConfigData = "getGameConfigData";
	
	/** get wifi signal level */
	public static final String kGetWifiSignalLevel = "getWifiSignalLevel";
	
	/** Java call Lua 事件处理数据 */
	public static final String kImageName 			= "ImageName";
	public static final String kImageUrl 			= "ImageUrl";
	
	public static final String kShowVibrate 	 	= "showVibrate";
	
	public static final String kDelWebView 			= "DelWebView";
	
	public static final String kNewWebView 			= "NewWebView";
	public static final String kSetWebViewUrl 		= "SetWebViewUrl";
	public static final String kGoBackWebViewUrl 	= "GoBackWebViewUrl";
	
	public static final String kSaveImageName 		= "SaveImageName";
	public static final String kDownloadImage 		= "DownloadImage";
	
	public static final String kDownloadImageAsy 	= "downloadImageAsy";//下载图片异步
	
	public static final String kDownloadHead 		= "DownloadHeadImage";
	public static final String kSaveHeadImageName 	= "SaveHeadImageName";
	public static final String kUploadImage 		= "UploadImage";
	public static final String kUploadHeadImage 	= "UploadHeadImage";
	
	public static final String kGetNetworkAvailability 	= "GetNetworkAvailability";
	public static final String kGetNetworkActivity		= "GetNetworkActivity";
	public static final String kSetNetwork 			= "setNetwork";
	public static final String kCheckRate 			= "checkRate";
	public static final String kIapPayInfo			="IAPPayInfo";
	public static final String IAPResponseInfo = "IAPResponseInfo";
	public static final String IAPResponseRecord = "IAPResponseRecord";
	//Cardpay
	public static final String kIsNetworkAvailable = "isNetworkAvailable";
	//androidpay
	public static final String kAndroidIDPay="androidIdPay";
	public static final String kLanveriaAnalyticsGetMoney="LanveriaAnalyticsGetMoney";
	public static final String kLanveriaAnalyticsPrompt="LanveriaAnalyticsPrompt";
	public static final String kOpenWebPage = "openWebPage";


	/** facebook */
	public static final String kFBLogin = "FBLogin";
	public static final String kFBLogout = "FBLogout";
	public static final String kFBShare = "FBShare";
	
	//获取原声安装软件信息接口
	public static final String kGetAppInfo = "getInstalledAppInfo";
	public static final String kGetApkInfo = "getUninstallApkInfo";
	
	public static final String kShowTeQuan = "tequanshow";
	public static final String kShowActivity = "ativityshow";
	
	public static final String kGetShop="getShop";
	/**
	 * The first call creates the instance and stores it in handlerMachine; each later call returns
	 * that same object.
	 */
	public static HandlerManager getHandlerManager(){
		if (handlerMachine == null) {
			return handlerMachine = new HandlerManager();
		}else {
			return handlerMachine;
		}
	}

	
	
	public void setContext(Game mContext) {
		this.context = mContext;
	}
	
	/**
	 * msg selects the action, data carries its main argument, and dataInString is read only by the
	 * file download case. Cases that answer at once do so through luaCallEvent with a fixed event
	 * name. Any code without a case, including every payment code, goes to handleEvent.
	 */
	public void handler(int msg, Object data, String dataInString) {
		switch (msg) {
		case GET_NETWORK_AVAILABILITY:
			ToolKit.GetNetworkAvailability();
			break;
		case GET_NETWORK_ACTIVITY:
			ToolKit.GetNetworkActivity();
			break;
		case HANDLER_SET_NEWWORK:
			ToolKit.setNetworkMethod();
			break;
		case SYS_DEVICE_ID:
			// The id is read with Game.mActivity and sent to Lua under the event name
			// "getDeviceId"; a null id makes luaCallEvent report failure instead of a result.
			String deviceID = SystemInfo.onGetDeviceId(Game.mActivity, true);
			luaCallEvent("getDeviceId", deviceID);
			break;
		case SYS_MACHINE_ID:
			String machineID = SystemInfo.onGetMachineId(Game.mActivity, true);
			luaCallEvent("getMachineId", machineID);
			break;
			
		case SMS_REGISTER:
			SmsUtil.sendSms(Game.mActivity, data);
			break;
		case SMS_GET_PW:
			// No message is sent here; only the machine id goes back to Lua, under the event
			// "sendSmsByGetNewPW".
			luaCallEvent("sendSmsByGetNewPW", SystemInfo.onGetMachineId(Game.mActivity, true));
			break;
		case SYS_PHONE_INFO:
			String phoneInfo = SystemInfo.LocalInfo(Game.mActivity);
			luaCallEvent("GetPhoneInfo", phoneInfo);
			break;
		case SYS_BATTERY_INFO:
			// Only the Lua event key is passed; no reply is sent from this method for battery or
			// memory requests.
			BatteryUtil.getBatteryLevel(kGetBatteryLevel);
			break;
		case SYS_MEMORY_INFO:
			MemoryUtil.getMemory(kGetMemory);
			break;
		case HANDLER_DOWNLOAD_IMAGE:
			DownLoadImage mDown = new DownLoadImage(kDownloadImage);
			// data must be a String here and in the other download cases, or the cast throws
			// ClassCastException. A new downloader is built for each request, so no state carries
			// over between downloads.
			String imageUrl = (String) data;
			mDown.doDownLoadPic(imageUrl);
			break;
		case HANDLER_DOWNLOAD_HEAD:
			DownLoadHeadImage dm = new DownLoadHeadImage(kDownloadHead);
			String headUrl = (String) data;
			dm.doDownLoadPic(headUrl);
			break;	
		case HANDLER_PRELOAD_SOUND:
			ThreadUtil threadUtil = new ThreadUtil();
			threadUtil.doPreloadSound((String) data);
			break;	
		case HANDLER_DEVICE_SHAKE:
			// The pattern is a 0 ms wait followed by a 500 ms pulse, and -1 is passed as the
			// repeat index.
			long[] patter = { 0, 500 };
			Game.vibrate(patter, -1);
			break;
		case HANDLER_DOWNLOAD_FILE:
			FileDownload fileDownload = new FileDownload();
			// The only case that uses dataInString, passed as the second argument next to the
			// String in data.
			fileDownload.doDownload((String)data,dataInString);
			break;
		case HANDLER_UPLOAD_DUMP_FILE:
			UploadDumpFile uploadDumpFile = new UploadDumpFile();
			uploadDumpFile.execute((String)data);
			break;
		case HANDLER_GET_CONTACTS:
			Contacts contacts = new Contacts();
			contacts.execute((String)data);
			break;
		case HANDLER_GET_GAME_CONFIG_DATA:
				// String.valueOf turns a null data into the text "null" rather than throwing, so
				// extractData always receives a non-null string.
				luaCallEvent(kGetGameConfigData, GameConfigData.extractData(String.valueOf(data)));
			break;
		case HANDLER_DOWNLOAD_IMAGE_ASY:
			DownLoadImage mDownAsy = new DownLoadImage(kDownloadImageAsy);
			String asyImageUrl = (String) data;
			mDownAsy.doDownLoadPicWithId(asyImageUrl);
			break;	
		case HANDLER_GET_WIFI_SIGNAL_LEVEL:
			TreeMap<String, Object> treeMap = new TreeMap<String, Object>();
			// data is parsed as the number of signal levels and parsed again for levelCount.
			// Non-numeric input throws NumberFormatException before Lua is called. For data "5"
			// and a computed level of 3, the map holds level 3 and levelCount 5, and its JSON form
			// is sent under getWifiSignalLevel.
			int level = NetworkUtil.getWifiLevel(Game.mActivity, Integer.parseInt(String.valueOf(data)));
			treeMap.put("level", level);
			treeMap.put("levelCount", Integer.parseInt(String.valueOf(data)));
			JsonUtil jsonUtil=new JsonUtil(treeMap);
			String jsonString=jsonUtil.toString();
			luaCallEvent(kGetWifiSignalLevel, jsonString);
			break;
		case HANDLER_BOYAAANALYTICS_GETMONEY:
			luaCallEvent(kLanveriaAnalyticsGetMoney, String.valueOf(data));
			break;
		case HANDLER_BOYAAANALYTICS_Prompt:
			luaCallEvent(kLanveriaAnalyticsPrompt, String.valueOf(data));
			break;
		default:
			// Every unlisted code ends here, for example HANDLER_MOBILE_PAY (710). If no listener
			// was added for the code, nothing happens and Lua gets no reply.
			handleEvent(msg, data);
			break;
	    }
	}
	/** 接口回掉 */
	public void handle(String method, Object data) {
		// Listeners run in the order they were added, each receiving the same data. If a listener
		// adds or removes a listener for the same name during this loop, ArrayList's iterator
		// throws ConcurrentModificationException. An unknown name does nothing.
		ArrayList<EventFunc> tmp = mStringEventMap.get(method);
		if (tmp != null) {
			Iterator<EventFunc> iter = tmp.iterator();
			while (iter.hasNext()) {
				EventFunc func = iter.next();
				func.run(data);
			}
		}
	}
	public void handleEvent(int messageID, Object data) {
		// Same loop as handle, over mEventMap; the int code is autoboxed to an Integer key for the
		// lookup.
		ArrayList<EventFunc> tmp = mEventMap.get(messageID);
		if (tmp != null) {
			Iterator<EventFunc> iter = tmp.iterator();
			while (iter.hasNext()) {
				EventFunc func = iter.next();
				func.run(data);
			}
		}
	}

	/**调用Lua */
	public void luaCallEvent(String kEvent,String CallResultString){
		// All dictionary writes come before call_lua, so the event name, status and result are
		// already in place when the Lua function runs.
		AppActivity.dict_set_string(kcallEvent, kcallEvent, kEvent);
		if (CallResultString!=null) {
			// CallResult 0 marks success and is paired with the result string under kEvent +
			// "_result", e.g. "getDeviceId_result". A null string instead sets CallResult 1 and
			// writes no result key.
			AppActivity.dict_set_int(kEvent, kCallResult, 0);
			AppActivity.dict_set_string(kEvent, kEvent + kResultPostfix, CallResultString);
		}else{
			AppActivity.dict_set_int(kEvent, kCallResult, 1);
		}
		// The same Lua function is called for every event; the event name written under kcallEvent
		// is what tells the events apart.
		AppActivity.call_lua(kLuacallEvent);
	}
	/**调用Lua 失败 */
	public void luaCallEventFail(String kEvent,String CallResultString){
		AppActivity.dict_set_string(kcallEvent, kcallEvent, kEvent);
		// CallResultString is not read, so every call reports CallResult 1 whatever text is
		// passed.
		AppActivity.dict_set_int(kEvent, kCallResult, 1);
		AppActivity.call_lua(kLuacallEvent);
	}
	/** 获取signMap解析参数 */
	public String getParam(String kEvent){
		// Reads from the dictionary named by the event, e.g. getParam("pickImage") reads key
		// "pickImage_parm" from dictionary "pickImage".
		String call_result = AppActivity.dict_get_string(kEvent, kEvent + kparmPostfix);
		return call_result;
	}
	/** 获取signMap解析参数 */
	public String getParam(String kEvent,String[] kResults){
		//如果结果参数个数相同 则封装到一个map中返回一个json值
		//返回的map为TreeMap
		TreeMap<String, Object> treeMap = new TreeMap<String, Object>();
		// Each key in kResults is read from the event's dictionary and stored under the same name.
		// A key listed twice keeps only its last read, and an empty array yields an empty map. The
		// TreeMap iterates its keys in sorted order.
		for (int i = 0; i < kResults.length; i++) {
			String key = kResults[i];
			String call_result =  AppActivity.dict_get_string(kEvent, key);
			treeMap.put(key, call_result);
		}
		JsonUtil jsonUtil=new JsonUtil(treeMap);
		String jsonString=jsonUtil.toString();
		return jsonString;
	}
	
	/**
	 * 监听器接口
	 */
	public interface EventFunc {
		/**
		 * Receives the data passed to handle or handleEvent unchanged, which may be null.
		 */
		void run(Object msg);
	}
	
	public void addEventListener(Integer messageID, EventFunc func) {
		// The list for a code is created on first registration. Adding the same function twice
		// makes it run twice per event.
		ArrayList<EventFunc> tmp = mEventMap.get(messageID);
		if (tmp == null) {
			tmp = new ArrayList<EventFunc>();
			mEventMap.put(messageID, tmp);
		}

		tmp.add(func);
	}
	public void removeEventListener(Integer messageID, EventFunc func){
		ArrayList<EventFunc> tmp = mEventMap.get(messageID);
		if(tmp != null){
			// ArrayList.remove(Object) removes only the first entry equal to func, so a function
			// added twice must be removed twice. The list stays in the map even when it becomes
			// empty.
			tmp.remove(func);
		}
	}

	public void removeEventListeners(Integer messageID){
		ArrayList<EventFunc> tmp = mEventMap.get(messageID);
		if(tmp != null){
			// Drops the whole list for the code, so later events with that code find no listeners
			// until one is added again.
			mEventMap.remove(messageID);
		}
	}
	//String 类型接口
	public void addEventListener(String messageID, EventFunc func) {
		// Same rules as the integer version: the list is created on first use and duplicates are
		// kept, in the map read by handle.
		ArrayList<EventFunc> tmp = mStringEventMap.get(messageID);
		if (tmp == null) {
			tmp = new ArrayList<EventFunc>();
			mStringEventMap.put(messageID, tmp);
		}
		tmp.add(func);
	}
	
	public void removeEventListener(String messageID, EventFunc func) {
		ArrayList<EventFunc> tmp = mStringEventMap.get(messageID);
		if (tmp != null) {
			tmp.remove(func);
		}
	}
	public void removeEventListeners(String messageID) {
		ArrayList<EventFunc> tmp = mStringEventMap.get(messageID);
		if (tmp != null) {
			// Removes every listener for the name at once; an unknown name is ignored.
			mStringEventMap.remove(messageID);
		}
	}
}
