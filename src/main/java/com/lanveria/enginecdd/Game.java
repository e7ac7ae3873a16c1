/*
 * Hosts a Lua-scripted game as its main activity: it starts the app surface, shows a start dialog,
 * reads channel metadata and starts the analytics, purchase and sharing helpers. Commands from the
 * game arrive as Handler messages whose what value picks a branch in onHandleMessage. Most carry a
 * string under "data" in the message Bundle. Replies go back through HandlerManager events posted
 * with runOnLuaThread. A timer service keeps ids in a map locked on mSyncMsgIds and tags each
 * delayed message with that same object. The activity also runs a floating loading overlay, a
 * panel of embedded web views, and routing of activity results, new intents and back or menu keys.
 */
package com.lanveria.enginecdd;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.RotateAnimation;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanveria.alarm.AlarmHelper;
import com.lanveria.alarm.notification.NotificationHelper;
import com.lanveria.analytice.LanveriaAnalytics;
import com.lanveria.app.AppStartDialog;
import com.lanveria.app.EmbedWebView;
import com.lanveria.app.common.LanveriaProgressDialog;
import com.lanveria.app.common.Logger;
import com.lanveria.app.core.HandlerManager;
import com.lanveria.app.file.FileDownload;
import com.lanveria.app.file.FileUnZip;
import com.lanveria.app.image.SaveHeadImage;
import com.lanveria.app.image.SaveImage;
import com.lanveria.app.image.UploadFeedbackImage;
import com.lanveria.bluetooth.BluetoothHelper;
import com.lanveria.cdd.R;
import com.lanveria.downloader.service.DownloadService;
import com.lanveria.downloader.util.ApkInstallHelper;
import com.lanveria.entity.bypay.ByPayHelper;
import com.lanveria.entity.feedback.FeedbackActivity;
import com.lanveria.entity.feedback.dao.FeedbackDAHelper;
import com.lanveria.entity.feedback.util.LocalBroadcastUtil;
import com.lanveria.entity.secrecy.SecrecyActivity;
import com.lanveria.entity.statistics.Umeng;
import com.lanveria.entry.fb.FBEntity;
import com.lanveria.extension.Telephone;
import com.lanveria.extension.WebPage;
import com.lanveria.iap.v3.IapCenter;
import com.lanveria.made.AppActivity;
import com.lanveria.patchupdate.ApkInstall;
import com.lanveria.payment.model.PayModelEnum;
import com.lanveria.payment.util.ByPayApi;
import com.lanveria.util.SmsUtil;
import com.lanveria.util.ToolKit;
import com.lanveria.util.ZIPUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Game extends AppActivity {
	public static final boolean DEBUG = true;

	public static final int INTENT_FROM_LAUNCHER = 0x0;
	public static final int INTENT_FROM_PUSHNOTIFICATION = 0x1;
	public static final int INTENT_FROM_ALARMNOTIFICATION = 0x2;
	public static final String INTENT_EXTRA_KEY_FROM = "from";

	public static final String FacebookAppId = "YOUR_FACEBOOK_APP_ID";

	// BEGIN proc message id
	public static final int HANDLER_CLOSE_START_DIALOG = 0x1;
	public static final int HANDLER_SHOW_START_DIALOG = 0x2;
	// END

	// BEGIN Timeout message id
	public static final int TIMEOUT_MSG_ID_BEGIN = 1000;
	/**
	 * SetTimeout accepts ids from 1000 up to 1999. TIMEOUT_MSG_ID_END itself is outside the range,
	 * so an id of 2000 is ignored without any error.
	 */
	public static final int TIMEOUT_MSG_ID_END = 2000;
	// END

	public static int versionCode = 0;
	/**
	 * Filled from the package info by initVersion. They keep 0 and the empty string if the package
	 * lookup fails.
	 */
	public static String versionName = "";

	/**
	 * Created in init on the thread that runs onCreate, so its messages are handled there. The
	 * static SetTimeout and ClearTimeout dereference it, so they must only be called after init
	 * has run.
	 */
	private static Handler gameHandler = null;
	
	/**
	 * Replaced each time an image pick starts in onHandleMessage. onActivityResult hands results
	 * for request codes 1001 and 2001 to the latest instance.
	 */
	private SaveImage saveImage = null;
	/**
	 * Read by onActivityResult for request codes 1002 and 1003, which skip it while it is null.
	 */
	private SaveHeadImage saveHeadImage = null;

	/**
	 * Non-null only while a start dialog exists. onCreate leaves it null after a recreation, which
	 * turns off both the close timer in init and the show in onStart.
	 */
	private AppStartDialog mStartDialog = null;
	public PopupWindow mPopupWindow = null;

	/**
	 * Counts close requests for the start dialog. dismissStartDialogByJavaAndLua closes the dialog
	 * only when the count reaches exactly 2, and showStartDialog resets it to 0.
	 */
	private int bothReady = 0;

	private View mFloatLoadingScene = null;
	private AnimationDrawable mRunAnimDrawable = null;
	private ImageView mProgressAnimDrawable = null;
	private TextView percentTx = null;
	private WindowManager.LayoutParams mFloatLoadingParams = null;
	/**
	 * The overlay view is inflated once and reused. This flag records whether it is currently
	 * attached to the window manager, so addView and removeView are never repeated for the same
	 * state.
	 */
	private boolean isFloatLoadingSceneAddedToWindow = false;
	
	/**
	 * Holds each active timer id as both key and value. An id is present from SetTimeout until it
	 * either fires or is cleared. Read and write it only while holding mSyncMsgIds.
	 */
	public static HashMap<Integer, Integer> mTimeoutMsgIds = new HashMap<Integer, Integer>();
	/**
	 * Serves as the lock for mTimeoutMsgIds and also as the obj token on every timer message. The
	 * token lets removeMessages(id, token) cancel only timer messages, and lets onHandleMessage
	 * tell timers apart from commands with the same what.
	 */
	public static Object mSyncMsgIds = new Object();
	public static Object mFeedback = new Object();

	/**
	 * Kept after vibrate so stopVibrate can cancel a repeating pattern later.
	 */
	private static Vibrator vib = null;
	/**
	 * Filled by init from the CHANNEL metadata. They stay empty when the value is missing or
	 * malformed.
	 */
	public static String APPID = "";
	public static String APPKEY = "";
   /**
    * Set by HANDLER_SHOW_LOAD_FILE_DIALOG and cleared by dismissLanveriaProgressDialog.
    */
   public LanveriaProgressDialog progressDialog;
   /**
    * Created lazily by the first callShowActivity or callShowTeQuan call and laid over the whole
    * content view. Later calls clear it and reuse it.
    */
   public RelativeLayout retiveLayout;
	/**
	 * A null savedInstanceState means a fresh launch, so only then is a start dialog created.
	 * After the activity is recreated, no start dialog appears at all.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.CreateApp(R.layout.main, R.id.gl_surfaceview);
		if (savedInstanceState == null) {
			mStartDialog = new AppStartDialog(this);
		} else {
			mStartDialog = null;
		}

		// init creates gameHandler, so nothing may post to the handler before this call.
		init();

		// 获取umeng推送消息
		NotificationHelper.umengNotification(this, getIntent());
	}

	protected void init() {
		// 读取屏幕亮度
		loadScreenBrightness();
		// 初始化gameHandler
		gameHandler = new GameHandler();

		// The message posted here after 8000 ms counts as only one of the two close requests. The
		// dialog closes when a second HANDLER_CLOSE_START_DIALOG message also arrives.
		if (mStartDialog != null) {
			gameHandler.sendEmptyMessageDelayed(HANDLER_CLOSE_START_DIALOG,
					8000L);
		}
		PackageManager mgr = getPackageManager();
		String packagename = getPackageName();

		try {
			PackageInfo info = mgr.getPackageInfo(packagename, 0);
			if (info != null) {
				Bundle b = info.applicationInfo.metaData;
				if (b != null) {
					String channel = b.getString("CHANNEL");
					// 渠道值含有APPKEY，不写入日志
					Logger.i("PackageInfo Channel:", "!!!! " + (channel != null ? "present" : "null"));
					if (channel != null) {
						// CHANNEL must be two parts joined by one hyphen. For example, "abc-def"
						// gives APPID "abc" and APPKEY "def". No hyphen, more than one hyphen, or
						// a trailing hyphen gives a length other than 2, and both values stay
						// empty.
						String[] strs = channel.split("-");
						if (strs.length == 2) {
							APPID = strs[0].trim();
							APPKEY = strs[1].trim();
						}
					}
				}
			}
		} catch (Exception e) {
			// Any failure in the metadata lookup is only logged, so the helper initialisation
			// below still runs.
			Logger.e("ReportManager", e.toString());
		}
		Umeng.init(this);
		// Only the first launch does any work here; see the preference flag in addShortcut.
		addShortcut();
		initVersion(this);
		FBEntity.instance().init();
		IapCenter.getInstance().init();
		LanveriaAnalytics.init(this);
	}

	/**
	 * Called by the base activity and handed straight to LuaCallManager.
	 */
	@Override
	protected void OnLuaCall() {
		LuaCallManager.getInstance().startLuaCall();

	}

	/**
	 * Returns null until init has run.
	 */
	public static Handler getGameHandler() {
		return gameHandler;
	}

	/**
	 * Created without a Looper argument, so it is bound to the looper of the thread that
	 * constructs it. It forwards every message to onHandleMessage of the enclosing activity.
	 */
	public class GameHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			onHandleMessage(msg);
		}
	}

	/**
	 * 添加快捷方式
	 */
	public void addShortcut() {
		// The "isInstallShortcut" flag in the "InstallShortcut" preferences limits this to one
		// attempt. The flag is written after the broadcast is sent, so later launches skip it even
		// if no launcher acted on the broadcast.
		SharedPreferences settings = getSharedPreferences("InstallShortcut", 0);

		if (!settings.getBoolean("isInstallShortcut", false)) {
			// 桌面快捷方式
			Intent shortcut = new Intent(
					"com.android.launcher.action.INSTALL_SHORTCUT");
			// 应用程序名称
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getResources()
					.getString(R.string.app_name));
			// 设置icon
			Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource
					.fromContext(this, R.drawable.icon);
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
			// 重复创建
			shortcut.putExtra("duplicate", false);
			// 指定目标Activity
			Intent intent3 = new Intent(Intent.ACTION_MAIN);
			// The shortcut targets the runtime class of this activity, so a subclass launches
			// itself rather than Game.
			intent3.setClass(this, this.getClass());
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent3);
			// 发送广播创建快捷方式
			this.sendBroadcast(shortcut);

			SharedPreferences.Editor e = settings.edit();
			e.putBoolean("isInstallShortcut", true);
			// commit writes the flag synchronously before the method returns.
			e.commit();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		Umeng.onWindowFocusChanged(hasFocus);
		// Only gaining focus is reported to Lua, on the Lua thread. Losing focus goes only to the
		// analytics helper and super.
		if (hasFocus) {
			mActivity.runOnLuaThread(new Runnable() {
				@Override
				public void run() {
					HandlerManager.getHandlerManager().luaCallEvent(
							"onWindowFocusChanged", "onWindowFocusChanged");
				}
			});
		}

		super.onWindowFocusChanged(hasFocus);
	}

	// 载入屏幕亮度。
	private void loadScreenBrightness() {
		// Defaults to 0.8 when no brightness has been stored. HANDLER_CHANGE_BRIGHTNESS writes the
		// value under the same "set" and "brightness" keys.
		SharedPreferences pf = getSharedPreferences("set", 0);
		float brightness = pf.getFloat("brightness", 80 / 100f);
		WindowManager.LayoutParams layoutParams = mActivity.getWindow()
				.getAttributes();
		// The floor is 100 * 0.1 / 100 = 0.1. A stored 0.05 is applied as 0.1, while 0.5 is
		// applied unchanged.
		if (brightness < 100 * 0.1 / 100) {
			brightness = (float) (100 * 0.1 / 100);
		}
		layoutParams.screenBrightness = brightness;
		mActivity.getWindow().setAttributes(layoutParams);
	}

	public static void SetTimeout(int id, long delay) {
		if (id >= Game.TIMEOUT_MSG_ID_BEGIN
				&& id < Game.TIMEOUT_MSG_ID_END) {
			// The id is registered before the message is posted, so the message never fires for an
			// id that is missing from the map.
			synchronized (mSyncMsgIds) {
				mTimeoutMsgIds.put(id, id);
			}
			// Calling this twice with the same id posts two messages but keeps one map entry. The
			// first message to fire removes the id, and onHandleMessage then drops the second. For
			// example, SetTimeout(1005, 3000) delivers SystemTimer.Id = 1005 to Lua after about
			// three seconds.
			getGameHandler().sendMessageDelayed(
					getGameHandler().obtainMessage(id, mSyncMsgIds), delay);
		}
	}

	public static void ClearTimeout(int id) {
		synchronized (mSyncMsgIds) {
			// An id that has already fired or was never set is absent, so the call does nothing.
			// removeMessages matches both the id and the token, so a command message with the same
			// what survives.
			if (mTimeoutMsgIds.containsKey(id)) {
				mTimeoutMsgIds.remove(id);
				getGameHandler().removeMessages(id, mSyncMsgIds);
			}
		}
	}

	@Override
	protected void showDialog(String title, String message) {
	}

	/**
	 * Called by the base activity before the GL setup and fills the version fields.
	 */
	protected void onBeforeInitGL(Bundle savedInstanceState) {
		initVersion(Game.this);
	}

	/**
	 * Shows the SD card notice. Its only button ends the whole process, so the user cannot dismiss
	 * the dialog and keep playing.
	 */
	protected void showdialog() {
		Dialog dialog = new AlertDialog.Builder(Game.this)
				.setTitle("提示")
				.setMessage("你的手机没有sd卡,游戏不支持")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								terminateProcess();
							}
						}).create();
		dialog.show();
	}

	/**
	 * Runs on the gameHandler thread. Timer messages are checked first under the lock, and every
	 * other message goes through the command switch. Work that must reach Lua is wrapped in
	 * runOnLuaThread instead of being called here directly.
	 */
	protected void onHandleMessage(Message msg) {
		synchronized (mSyncMsgIds) {
			// A timer needs both the token and a registered id. A message for a cleared id, or the
			// second of two posts for one id, fails the check and is ignored.
			if (msg.obj == mSyncMsgIds && mTimeoutMsgIds.containsKey(msg.what)) {
				final int id = msg.what;
				mTimeoutMsgIds.remove(id);
				mActivity.runOnLuaThread(new Runnable() {
					@Override
					public void run() {
						// The id is stored in the SystemTimer dictionary before the event is
						// raised, so the Lua event handler can read which timer fired.
						dict_set_int("SystemTimer", "Id", id);
						call_lua("event_system_timer");
					}
				});
			}
		}

		// Every message carrying the token stops here, stale or not, so a timer id is never
		// handled as a command by the switch below.
		if (msg.obj == mSyncMsgIds) {
			return;
		}

		// Unknown ids fall to default and are ignored. Most cases read their argument from the
		// "data" key of the Bundle; HANDLER_SEND_FEEDBACK, HANDLER_RESEND_FEEDBACK and
		// HANDLER_SEND_FEEDBACK_CLOSETICKET take a String from msg.obj instead.
		switch (msg.what) {
			// Counts as one of the two close requests the start dialog needs.
			case HANDLER_CLOSE_START_DIALOG://1
				dismissStartDialogByJavaAndLua();
				break;
				
			case HandlerManager.HANDLER_FB_LOGIN:
			case HandlerManager.HANDLER_FB_LOGOUT:
				HandlerManager.getHandlerManager().handler(msg.what,
						msg.getData().getString("data"), "");// Lua不提供调用方法名称，使用默认，此时callLuaEvent为空
				break;
			case HandlerManager.UPDATEVERSION:
			case HandlerManager.HANDLER_SET_NEWWORK:
				HandlerManager.getHandlerManager().handler(msg.what, "", "");
				break;
			// Showing the overlay also schedules its own removal after 10 seconds; see
			// showBackgroundDialog.
			case HandlerManager.HANDLER_SHOW_LOADING_DIALOG: // 展示加载菊花
				showBackgroundDialog();
				break;
			// Removal waits 1500 ms rather than happening now; see
			// sendDelayMessageToDismissBackgroundDialog.
			case HandlerManager.HANDLER_CLOSE_LOADING_DIALOG: // 隐藏加载菊花
				sendDelayMessageToDismissBackgroundDialog();
				break;
			case HandlerManager.HANDLER_CLOSE_BACKGROUNDDIALOG: // 立即隐藏加载菊花
				dismissBackgroundDialog();
				break;
			case HandlerManager.SMS_REGISTER: {
				Bundle bundleSms = msg.getData();
				HandlerManager.getHandlerManager().handler(msg.what,
						bundleSms.getString("data"), "");
			}
				break;
			// Each id here is forwarded unchanged to HandlerManager with its "data" string. 716 is
			// not listed and falls to default.
			case 710:
			case 711:
			case 712:
			case 713:
			case 714:
			case 715:
			case 717:
			case 718:
			case 719:
			case 720:
			case 721:
			case 722:
			case 723:
				HandlerManager.getHandlerManager().handler(msg.what, msg.getData().getString("data"), "");
				break;
			// Starts a gallery pick. The new helper replaces any earlier one, so only the latest
			// pick receives its result in onActivityResult.
			case HandlerManager.HANDLER_SAVE_IMAGE: // 从相册选择头像
				saveImage = new SaveImage(this, "UploadImage");
				Bundle bundleSaveImage = msg.getData();
				saveImage.doPickPhotoFromGallery((String) bundleSaveImage
						.get("data"));
				break;
			case HandlerManager.HANDLER_DOWNLOAD_IMAGE:
				Bundle bundleDLImg = msg.getData();
				HandlerManager.getHandlerManager().handler(msg.what,
						bundleDLImg.get("data"), "");
				break;
			case HandlerManager.HANDLER_DOWNLOAD_HEAD: // 下载头像
				Bundle bundleDLHead = msg.getData();
				HandlerManager.getHandlerManager().handler(msg.what,
						bundleDLHead.get("data"), "");
				break;
			case HandlerManager.HANDLER_PRELOAD_SOUND:
				Bundle soundPathBundle = msg.getData();
				HandlerManager.getHandlerManager().handler(msg.what, soundPathBundle.get("data"),"");
				break;
			case HandlerManager.HANDLER_OPEN_SECRECY: // 加载隐私政策
				Intent secrecyIntent = new Intent(mActivity, SecrecyActivity.class);
				secrecyIntent.putExtra("json", (String) msg.getData().get("data"));
				mActivity.startActivity(secrecyIntent);
				break;
				
			// Opens the same screen as HANDLER_OPEN_SECRECY. Only the JSON passed under "json"
			// tells the two apart.
			case HandlerManager.HANDLER_OPEN_SERVICE: // 加载声明
				Intent serviceIntent = new Intent(mActivity, SecrecyActivity.class);
				serviceIntent.putExtra("json", (String) msg.getData().get("data"));
				mActivity.startActivity(serviceIntent);
				break;
				
			// Help and feedback share FeedbackActivity and differ only in the "btn" extra.
			// Feedback_MidJson is a static field set before the start, so the activity can read it
			// when it opens.
			case HandlerManager.HANDLER_OPEN_HELP: // 用户帮助
				FeedbackDAHelper.Feedback_MidJson = (String) msg.getData().get(
						"data");
				Intent intent2 = new Intent();
				intent2.putExtra("btn", "btn_helpbtn");
				intent2.setClass(mActivity, FeedbackActivity.class);
				mActivity.startActivity(intent2);
				break;
			// msg.obj must be a String here, not a Bundle. It is passed unchanged to the Lua event
			// "sendFeedback" on the Lua thread.
			case HandlerManager.HANDLER_SEND_FEEDBACK:
				final String send_feedback = (String) msg.obj;
				mActivity.runOnLuaThread(new Runnable() {
					@Override
					public void run() {
						HandlerManager.getHandlerManager().luaCallEvent(
								"sendFeedback", send_feedback);
					}
				});

				break;
			case HandlerManager.HANDLER_RESEND_FEEDBACK:
				final String re_send_feedback = (String) msg.obj;
				mActivity.runOnLuaThread(new Runnable() {
					@Override
					public void run() {
						HandlerManager.getHandlerManager().luaCallEvent(
								"reSendFeedback", re_send_feedback);
					}
				});

				break;
			case HandlerManager.HANDLER_OPEN_FEEDBACK: // 用户反馈
				FeedbackDAHelper.Feedback_MidJson = (String) msg.getData().get(
						"data");
				Intent intent = new Intent();
				intent.putExtra("btn", "btn_fbbtn");
				intent.setClass(mActivity, FeedbackActivity.class);
				mActivity.startActivity(intent);
				break;
			// The JSON and actionType are set before the broadcast, so receivers already see the
			// new values when it arrives. The same order is used for the send and close-ticket
			// results below.
			case HandlerManager.HANDLER_UPDATE_FEEDBACK:
				FeedbackDAHelper.FeedbackResult_GetJson = (String) msg.getData()
						.get("data");
				FeedbackDAHelper.actionType = "getFeedbackResult";
				LocalBroadcastUtil.sendFeedbackUpdateBroadcast();
				break;
			// Starts from the current window brightness, so malformed JSON or a missing key keeps
			// the present level. The value is then clamped and saved, so the next launch restores
			// it through loadScreenBrightness. For example, {"brightness":0.05} is applied and
			// stored as 0.1.
			case HandlerManager.HANDLER_CHANGE_BRIGHTNESS:
				String param = msg.getData().getString("data");
				float brightness = mActivity.getWindow()
						.getAttributes().screenBrightness;
				JSONObject json;
				try {
					json = new JSONObject(param);
					brightness = (float) json.getDouble("brightness");
				} catch (JSONException e) {
				}

				WindowManager.LayoutParams layoutParams = mActivity.getWindow()
						.getAttributes();
				if (brightness < 100 * 0.1 / 100) {
					brightness = (float) (100 * 0.1 / 100);
				}
				layoutParams.screenBrightness = brightness;
				mActivity.getWindow().setAttributes(layoutParams);
				getSharedPreferences("set", 0).edit().putFloat("brightness", brightness).commit();
				break;
			case HandlerManager.HANDLER_NEW_WEBVIEW:
				String webViewParam = msg.getData().getString("data");
				EmbedWebView.getInstance().newWebView(webViewParam);
				break;
			case HandlerManager.HANDLER_SET_WEBVIEWURL:
				String webViewUrl = msg.getData().getString("data");
				EmbedWebView.getInstance().setWebViewUrl(webViewUrl);
				break;
			case HandlerManager.HANDLER_GOBACK_WEBVIEW:
				EmbedWebView.getInstance().goBackWebView();
				break;
			case HandlerManager.HANDLER_DEL_WEBVIEW:
				String paramDel = msg.getData().getString("data");
				EmbedWebView.getInstance().delView(paramDel);
				break;
			// Missing path keys become empty strings in the service intent. Malformed JSON starts
			// nothing.
			case HandlerManager.HANDLER_UPDATE_APK:
				String updateParam = msg.getData().getString("data");
				JSONObject json2;
				try {
					json2 = new JSONObject(updateParam);
					String downloadPath = json2
						.optString("download_path", "");
					String savePath = json2
						.optString("save_path", "");
					Intent intentDownload = new Intent(this, DownloadService.class);
					intentDownload.putExtra("download_path", downloadPath);
					intentDownload.putExtra("save_path", savePath);
					intentDownload.putExtra("start_type", 2);
					startService(intentDownload);
				} catch (JSONException e) {
				}
				break;
			case HandlerManager.HANDLER_INSTALL_APK:
				ApkInstallHelper.installApk(this, msg);
				break;
			case HandlerManager.HANDLER_CALL_ACT_JS_RENDER_METHOD:
				EmbedWebView.getInstance().callActJSRenderMethodByLua(
						msg.getData().getString("data"));
				break;
			case HandlerManager.HANDLER_UMENG_ANALYTICS:
				Umeng.event(mActivity, msg.getData().getString("data"));
				break;
			// Opens the fixed terms page in whatever app handles ACTION_VIEW.
			case HandlerManager.HANDLER_SHOW_TERMS_OF_SERVICE:
				Uri uri = Uri.parse("http://www.game-studio.example/mobile/termsofservice1.html");  
				Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uri); 
	            startActivity(launchBrowser);
				break;
			case HandlerManager.HANDLER_SEND_FEEDBACK_RESULT:
				FeedbackDAHelper.FeedbackResult_SendJson = (String) msg
						.getData().get("data");
				FeedbackDAHelper.actionType = "sendFeedbackResult";
				LocalBroadcastUtil.sendFeedbackUpdateBroadcast();
				break;
			case HandlerManager.HANDLER_SEND_FEEDBACK_CLOSETICKET:
				final String send_feedback_closeTicket = (String) msg.obj;
				mActivity.runOnLuaThread(new Runnable() {
					@Override
					public void run() {
						HandlerManager.getHandlerManager().luaCallEvent(
								"closeTicket", send_feedback_closeTicket);
					}
				});
				break;
			case HandlerManager.HANDLER_SEND_FEEDBACK_CLOSETICKETRESULT:
				FeedbackDAHelper.FeedbackResult_CloseTicketJson = (String) msg
						.getData().get("data");
				FeedbackDAHelper.actionType = "closeticketResult";
				LocalBroadcastUtil.sendFeedbackUpdateBroadcast();
				break;
			case HandlerManager.HANDLER_UMENG_ERROR:
				Umeng.error(mActivity, msg.getData().getString("data"));
				break;
			// The "callLuaEvent" string from the bundle names the Lua event that receives the
			// download result.
			case HandlerManager.HANDLER_DOWNLOAD_FILE: {
				Bundle download = msg.getData();
				HandlerManager.getHandlerManager().handler(msg.what,
						download.get("data"),
						(String) download.get("callLuaEvent"));
			}
				break;
			case HandlerManager.HANDLER_DOWNLOAD_XML: {
				Bundle saveFile = msg.getData();
				String httpUrl = saveFile.getString("httpUrl");
				String saveFilePath = saveFile.getString("savePath");
				// getInt returns 0 when "timeout" is missing from the bundle.
				int timeout = saveFile.getInt("timeout");

				FileDownload fileDownLoad = new FileDownload();
				fileDownLoad.onDoDownload(httpUrl, saveFilePath, timeout,
						(String) saveFile.get("callLuaEvent"));
			}
				break;
			// Unlike the file and XML downloads, no Lua event name is passed for this one.
			case HandlerManager.HANDLER_DOWNLOAD_ZIP: {
				Bundle saveFileZip = msg.getData();
				String httpUrlZip = saveFileZip.getString("httpUrl");
				String saveFilePathZip = saveFileZip.getString("savePath");
				int timeoutZip = saveFileZip.getInt("timeout");

				FileUnZip fileUnZip = new FileUnZip();
				fileUnZip.doDownLoad(httpUrlZip, saveFilePathZip, timeoutZip);
			}
				break;
			case HandlerManager.HANDLER_SHOW_LOAD_FILE_DIALOG: {
				Bundle showDialogBundle = msg.getData();
				String tips = showDialogBundle.getString("tips");
                // Replaces the reference without dismissing an earlier dialog;
                // HANDLER_CLOSE_LOAD_FILE_DIALOG dismisses only the latest one.
                progressDialog = LanveriaProgressDialog.show(mActivity, tips);
				}
				break; 
			// Only the most recent progress dialog is closed, and only if it is still showing.
			case HandlerManager.HANDLER_CLOSE_LOAD_FILE_DIALOG:
                dismissLanveriaProgressDialog();
				break;
			// Stores the device info for the feedback screens without sending any broadcast.
			case HandlerManager.HANDLER_UPDATE_FEEDBACK_INFO: // 反馈设备信息
				FeedbackDAHelper.Feedback_InfoJson = (String) msg.getData()
						.get("data");
				break;
			case HandlerManager.HANDLER_AUTO_DIAL: {
				String jsonstr = (String) msg.getData().get("data");
				Telephone.autoDial(this, jsonstr);
			}
				break;
			case HandlerManager.HANDLER_OPEN_WEBPAGE: {
				WebPage.load(this, (String) msg.getData().get("data"));
				break;
			}
			// The patch path is read from "newApkPath", not from "data".
			case HandlerManager.HANDLER_INSTALL_NWE_APK:
				Bundle apkPathBundle = msg.getData(); // 补丁包路径
				String newApkPath = apkPathBundle.getString("newApkPath");

				ApkInstall apkInstall = new ApkInstall();
				apkInstall.startInstall(newApkPath);
				break;
			case HandlerManager.HANDLER_OPEN_SMS_LIST:
				SmsUtil.openSMSList(this);
				break;
			case HandlerManager.HANDLER_SHARE_APK_BY_BLUETOOTH:
				BluetoothHelper.sendApkByBluetooth(mActivity);
				break;
			case HandlerManager.HANDLER_UNZIP_FILE_FOR_LUA:
				ZIPUtil.unZipFileForLua(msg.getData().getString("data"));
				break;
			// Ids 1306 to 1309 each pass their "data" string to ByPayHelper, in this order: create
			// view, delete view, init, direct payment.
			case 1306:
				ByPayHelper.createByPayView(msg.getData().getString("data"));
				break;
			case 1307:
				ByPayHelper.delByPayView(msg.getData().getString("data"));
				break;
			case 1308:
				ByPayHelper.initByPay(msg.getData().getString("data"));
				break;
			case 1309:
				ByPayHelper.payDirectly(msg.getData().getString("data"));
				break;
			// Nothing happens when the toolkit returns no intent.
			case HandlerManager.HANDLER_OPEN_GOOGLEPLAY: {
				Intent gIntent = ToolKit.getGooglePlayIntent(this);
				if (gIntent != null) {
					startActivity(gIntent);
				}
			}
				break;
			// The "pickImage" helper has no callback payload. The pick result comes back through
			// onActivityResult for request codes 1001 or 2001.
			case HandlerManager.HANDLER_PICK_IMAGE:
				saveImage = new SaveImage(this, "pickImage");
				saveImage.doPickPhotoFromGallery();
				break;
			case HandlerManager.HANDLER_FEEDBACK_IMAGE:
				upLoadFeedbackImage(msg);
				break;
			case HandlerManager.HANDLER_GET_SHOP:
				getShop(msg);
				break;
			case HandlerManager.HANDLER_SHOW_ACTIVTY:
				callShowActivity(msg);
				break;
			case HandlerManager.HANDLER_SHOW_TEQUAN:
				callShowTeQuan(msg);
				break;
			// Routed to callAndroidIDPay.
			case 2400:
				callAndroidIDPay(msg);
				break;
			default:
				break;
		}
	}

	/**
	 * Expects {"productId": ..., "orderinfo": {"orderid": ...}} and passes the full raw payload on
	 * to checkOutPay as well.
	 */
	private void callAndroidIDPay(Message msg) {
		String param = (String) msg.getData().getString("data");
		Log.d("Game", "callAndroidIDPay string:" + param);
		try {
			JSONObject jsonObject = new JSONObject(param);
			String goodid = jsonObject.optString("productId");
			JSONObject orderinfo = jsonObject.optJSONObject("orderinfo");
			// A payload without "orderinfo" throws here inside the try. The exception is only
			// printed, so no checkout starts.
			String lanveria_order = orderinfo.optString("orderid");
			Log.d("Game", "goodid:" + goodid + "|lanveria_order:" + lanveria_order);
			mActivity.checkOutPay(goodid, lanveria_order, param);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing while a dialog already exists. Resetting bothReady means two fresh close
	 * requests are needed. Unlike init, no 8 second close message is posted here.
	 */
	public void showStartDialog() {
		if (mStartDialog == null) {
			mStartDialog = new AppStartDialog(this);
			mStartDialog.show();
			bothReady = 0;
		}
	}

	public void dismissStartDialog() {
		if (mStartDialog != null) {
			if (mStartDialog.isShowing()){
				mStartDialog.dismiss();
			}
			// Clearing the reference lets showStartDialog build a new dialog and stops onStart
			// from showing this one again.
			mStartDialog = null;
		}
	}

    public void dismissLanveriaProgressDialog(){
        if (progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
            // The reference is cleared only when the dialog was showing. A dialog that is already
            // hidden keeps its reference until it is replaced.
            progressDialog = null;
        }
    }

	public void dismissStartDialogByJavaAndLua() {
		bothReady++;
		// Acts on exactly the second call. For example, the init timer makes the count 1 and the
		// next request makes it 2 and closes the dialog. A third call makes it 3 and does nothing.
		if (bothReady == 2) {
			dismissStartDialog();
		}
	}

	/**
	 * 
	 * @param pattern
	 *            震动模式
	 * @param t
	 *            重复开始的下标，-1 表示不重复
	 */
	public static void vibrate(long[] pattern, int t) {
		// Static, and reads the activity through mActivity, so it requires a created activity.
		vib = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
		vib.vibrate(pattern, t);
	}
	
	/**
	 * 停止震动
	 */
	public static void stopVibrate() {
		// Does nothing if vibrate has never been called.
		if (vib != null) vib.cancel();
	}

	/**
	 * Flushes the delayed analytics tasks and reports a pause before the base class ends the
	 * process.
	 */
	@Override
	protected void onBeforeKillProcess() {
		Umeng.runDelayTasks();
		Umeng.onPause(Game.this);

		super.onBeforeKillProcess();
	}

	// onActivityResult回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 1001 and 2001 go to saveImage; 1002 and 1003 go to saveHeadImage. These act only on
		// RESULT_OK and when the helper exists. Every other request code goes to
		// HANDLER_APP_ACTIVITYRESULT.
		switch (requestCode) {
		case 1001:
			if (resultCode == RESULT_OK) {
				if (saveImage != null) {
					saveImage.onSaveBitmap(data);
				}
			}
			break;
		case 1002:
			if (resultCode == RESULT_OK) {
				if (saveHeadImage != null) {
					saveHeadImage.onSaveBitmap(data);
				}
			}
			break;
			
		case 1003:
			if (resultCode == RESULT_OK) {
				if (saveHeadImage != null) {
					saveHeadImage.doCropPhoto(data);
				}
			}
			break;
			
		case 2001:
			if (resultCode == RESULT_OK) {
				if (saveImage != null) {
					saveImage.onSaveBitmap(data);
				}
			}
			break;
		default:
			// A null result intent is replaced so the codes can still be attached. The Lua side
			// reads them from the "onRequestCode" and "onResultCode" extras.
			if (data == null) {
				data = new Intent();
			}
			data.putExtra("onRequestCode", requestCode);
			data.putExtra("onResultCode", resultCode);
			HandlerManager.getHandlerManager().handler(
					HandlerManager.HANDLER_APP_ACTIVITYRESULT, data, "");
			break;
		}
		// ByPayHelper sees every result, including the image request codes, after the switch has
		// run.
		ByPayHelper.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onNewIntent(final Intent intent) {
		NotificationHelper.umengNotification(this, intent);
		if (intent != null) {
			// setIntent makes later getIntent calls return this newest intent. A null intent
			// reaches only the notification helper and super.
			setIntent(intent);
			HandlerManager.getHandlerManager()
					.handle("onNewIntent", intent);
		}

		super.onNewIntent(intent);
	}

	/**
	 * Back and menu are consumed by returning true, and the key code itself is passed as the
	 * HandlerManager message id on the Lua thread. Every other key returns false.
	 */
	protected boolean onHandleKeyDown(final int keyCode, KeyEvent event) {
		boolean ret = false;

		if (keyCode == KeyEvent.KEYCODE_BACK
				|| keyCode == KeyEvent.KEYCODE_MENU) {
			ret = true;

			runOnLuaThread(new Runnable() {
				@Override
				public void run() {
					HandlerManager.getHandlerManager().handler(keyCode, "", "");
				}
			});
		}
		return ret;
	}

	@Override
	protected void onStart() {
		super.onStart();
		LanveriaAnalytics.start(this);
		// Runs on every start while a start dialog exists, so it reappears after the app returns
		// from the background until it is dismissed.
		if (mStartDialog != null) {
			mStartDialog.show();
			WindowManager.LayoutParams params = mStartDialog.getWindow()
					.getAttributes();
			// dm is refilled from the default display, so the dialog window covers the full screen
			// size in pixels.
			DisplayMetrics dm = getResources().getDisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);

			params.width = dm.widthPixels;
			params.height = dm.heightPixels;
			mStartDialog.getWindow().setAttributes(
					(android.view.WindowManager.LayoutParams) params);

		}
	}

	/**
	 * Runs on every return to the foreground, not only the first launch, so the alarm and
	 * notifications are cleared each time.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Umeng.onResume(Game.this);

		// 取消破产补助闹钟和消息栏提示
		AlarmHelper.cancelBankruptAllowanceAlarm(Game.this);
		NotificationHelper.cancelAllNotify(Game.this);
		LanveriaAnalytics.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Umeng.onPause(Game.this);

		// The overlay lives in a separate window, so it is removed here so that it does not stay
		// on screen while the game is paused.
		dismissBackgroundDialog();
	}

	@Override
	protected void onStop() {
		super.onStop();

		LanveriaAnalytics.stop(this);
	}

	@Override
	protected void onDestroy() {
		// Dialogs and the overlay are closed, and the shared EmbedWebView is released, before
		// super.onDestroy runs.
		dismissBackgroundDialog();

		dismissStartDialog();
        dismissLanveriaProgressDialog();
		// 销毁EmbedWebView对象
		EmbedWebView.releaseInstance();

		super.onDestroy();
	}

	/**
	 * Uses the package manager of the given context but the package name of mActivity. If the
	 * lookup fails, the previous values stay.
	 */
	public void initVersion(Context context) {
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packageInfo;
		try {
			packageInfo = packageManager.getPackageInfo(
					mActivity.getPackageName(), 0);
			versionName = packageInfo.versionName;
			versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
	}

	public void showBackgroundDialog() {
		try {
			// Skipped while the activity is finishing. Any exception is printed, not thrown.
			if (mActivity != null && !mActivity.isFinishing()) {
				// The return value is ignored, so every call posts another 10 second close
				// message, even when the overlay is already up. For example, shows at 0 s and 4 s
				// close it at 10 s, because the first close message removes the overlay and
				// dismissBackgroundDialog then clears the later one.
				showFloatLoadingScene();

				// 发送消息给Handler，10秒后关闭浮框
				getGameHandler().sendEmptyMessageDelayed(
						HandlerManager.HANDLER_CLOSE_BACKGROUNDDIALOG,
						10000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 延时消息
	 */
	private void sendDelayMessageToDismissBackgroundDialog() {
		getGameHandler().sendEmptyMessageDelayed(
				HandlerManager.HANDLER_CLOSE_BACKGROUNDDIALOG,
				1500);
	}

	/**
	 * 关闭后台菊花
	 */
	public void dismissBackgroundDialog() {
		try {
			if (dismissFloatLoadingScene()) {
				// Pending close messages are dropped only when the overlay was actually removed
				// and no show request is queued. A queued show keeps its close messages so its own
				// 10 second limit still applies.
				if (!getGameHandler().hasMessages(
						HandlerManager.HANDLER_SHOW_LOADING_DIALOG))
					getGameHandler()
							.removeMessages(
									HandlerManager.HANDLER_CLOSE_BACKGROUNDDIALOG);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * 显示LoadingScene
	 * 
	 * @return true for showing a new FloatLoadingScene
	 */
	private boolean showFloatLoadingScene() {
		boolean ret = true;
		if (!isFloatLoadingSceneAddedToWindow) {
			createFloatLoadingScene();
			WindowManager wm = (WindowManager) getApplicationContext()
					.getSystemService(Context.WINDOW_SERVICE);
			// The parameters are built once and cached. Their width and height end up as the base
			// class mWidth and mHeight, replacing the MATCH_PARENT values set first.
			if (mFloatLoadingParams == null) {
				WindowManager.LayoutParams params = new WindowManager.LayoutParams();
				params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
				params.format = PixelFormat.RGBA_8888;
				params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;// 横屏/landscape,竖屏/portrait
				params.width = WindowManager.LayoutParams.MATCH_PARENT;
				params.height = WindowManager.LayoutParams.MATCH_PARENT;

				// Not focusable, so key events and focus stay with the game window beneath the
				// overlay.
				params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;// 不能得到焦点

				params.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
						| WindowManager.LayoutParams.FLAG_FULLSCREEN;
				DisplayMetrics metrics = new DisplayMetrics();
				wm.getDefaultDisplay().getMetrics(metrics);

				// 设置宽高
				params.width = mWidth;
				params.height = mHeight;
				mFloatLoadingParams = params;
			}
			playFloatLoadingSceneAnimation();
			// The attached flag is set only after addView returns, so a failed add leaves it
			// false.
			wm.addView(mFloatLoadingScene, mFloatLoadingParams);
			isFloatLoadingSceneAddedToWindow = true;
		} else {
			ret = false;
		}
		return ret;
	}

	/**
	 * 取消显示LoadingScene
	 */
	private boolean dismissFloatLoadingScene() {
		boolean result = false;
		if (isFloatLoadingSceneAddedToWindow) {
			WindowManager wm = (WindowManager) getApplicationContext()
					.getSystemService(Context.WINDOW_SERVICE);
			wm.removeView(mFloatLoadingScene);
			stopFloatLoadingSceneAnimation();
			isFloatLoadingSceneAddedToWindow = false;
			result = true;
		}
		return result;
	}

	private void playFloatLoadingSceneAnimation() {
	}

	private void stopFloatLoadingSceneAnimation() {
	}

	/**
	 * Inflated with the application context, once, and then reused for every later show.
	 */
	private void createFloatLoadingScene() {
		if (mFloatLoadingScene == null) {
			mFloatLoadingScene = LayoutInflater.from(getApplicationContext())
					.inflate(R.layout.loading_scene, null);
		}
	}

	private void destroyPanelWebViews() {
		// Walks from the last child to the first, so removing index i does not shift children that
		// are still to be visited. Each web view is destroyed after it is removed.
		for (int i = retiveLayout.getChildCount() - 1; i >= 0; i--) {
			View child = retiveLayout.getChildAt(i);
			if (child instanceof WebView) {
				retiveLayout.removeViewAt(i);
				((WebView) child).destroy();
			}
		}
	}

	/**
	 * Every call first tears down the current panel, so a payload with "visiable" false or no
	 * "size" just hides it. The payload is {"visiable", "url", "size": {x, y, width, height,
	 * scale}}.
	 */
	private void callShowActivity(Message msg){
		if(retiveLayout!=null){
			destroyPanelWebViews();
			retiveLayout.removeAllViews();
			retiveLayout.setVisibility(View.GONE);
		}else{
			retiveLayout = new RelativeLayout(this);			
			addContentView(retiveLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,  
	                ViewGroup.LayoutParams.MATCH_PARENT));	
		}
		String param = msg.getData().getString("data");
		try {
			JSONObject jsonObject = new JSONObject(param);
			boolean isVisible = jsonObject.optBoolean("visiable");
			if(isVisible){
				String url = jsonObject.optString("url");
				Log.d("URL",url+"");
				JSONObject size = jsonObject.optJSONObject("size");
				if(size!=null){
					// The back key is forwarded to the game GL view, so back behaves as it does in
					// the game rather than stepping through web history.
					WebView webView = new WebView(this){
						@Override
					    public boolean onKeyDown(int keyCode, KeyEvent event) {
							if(keyCode == KeyEvent.KEYCODE_BACK && mActivity.mGLView !=null){
								mActivity.mGLView.onKeyDown(keyCode, event);
								return true;
							}
							return super.onKeyDown(keyCode, event);
						}
					};
					// The offsets of +1 and +1.5 are added before the int cast. A missing x, y,
					// width or height gives NaN, which the cast turns into 0.
					double x = size.optDouble("x");
					x += 1;
					double y = size.optDouble("y");
					y += 1.5;
					double width = size.optDouble("width");
					double height = size.optDouble("height");
					// scale defaults to 1, which gives a 43 by 43 close button.
					double scale = size.optDouble("scale",1);
					double close_w = 43*scale;
					double close_h = 43*scale;
					initWebview(webView,true);
					webView.loadUrl(url);
					ImageButton button = new ImageButton(this);
					button.setBackgroundResource(R.drawable.close);
					retiveLayout.setVisibility(View.VISIBLE);
					// The web view, button and spinner are added in that order, so the spinner
					// draws on top and the button draws above the page.
					retiveLayout.addView(webView,new RelativeLayout.LayoutParams((int)width, (int)height));
					retiveLayout.addView(button,new RelativeLayout.LayoutParams((int)close_w, (int)close_h));
					// A new spinner is created on every show and replaces the reference used by
					// showActivityLoading and hideActivityLoading.
					mProgress = new ImageView(this);
					mProgress.setImageResource(R.drawable.spinner_black_72);
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
					retiveLayout.addView(mProgress, layoutParams);
					// After addView the layout params are RelativeLayout params, which are margin
					// params, so the cast holds.
					ViewGroup.MarginLayoutParams params=(ViewGroup.MarginLayoutParams)webView.getLayoutParams();
					params.setMargins((int)x,(int)y,0,0);
					webView.setLayoutParams(params);
					ViewGroup.MarginLayoutParams params1=(ViewGroup.MarginLayoutParams)button.getLayoutParams();
					// The button overlaps the top-right corner. For example, x=100, y=50,
					// width=400 and scale=1 become 101 and 51.5, so the page sits at (101, 51) and
					// the button at (101+400-15, 51.5-15) = (486, 36).
					params1.setMargins((int)(x+width-15*scale),(int) (y-15*scale), 0, 0);
					button.setLayoutParams(params1);
					// A click only raises the Lua event "ativityshow" with a null payload. The
					// panel stays until another show message arrives.
					button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mActivity.runOnLuaThread(new Runnable() {
								
								@Override
								public void run() {
									HandlerManager.getHandlerManager().luaCallEvent("ativityshow",null);
								}
							});
						}
					});
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same layout steps as callShowActivity, but it renders the inline HTML from "data" with a
	 * null base URL and adds no close button or spinner.
	 */
	private void callShowTeQuan(Message msg) {
		if (retiveLayout != null) {
			destroyPanelWebViews();
			retiveLayout.removeAllViews();
			retiveLayout.setVisibility(View.GONE);
		} else {
			retiveLayout = new RelativeLayout(this);
			addContentView(retiveLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		String param = msg.getData().getString("data");
		try {
			JSONObject jsonObject = new JSONObject(param);
			boolean isVisible = jsonObject.optBoolean("visiable");
			if (isVisible) {
				String data = jsonObject.optString("data");
				Log.d("URL", data + "");
				JSONObject size = jsonObject.optJSONObject("size");
				if (size != null) {
					WebView webView = new WebView(this) {
						@Override
						public boolean onKeyDown(int keyCode, KeyEvent event) {
							if (keyCode == KeyEvent.KEYCODE_BACK && mActivity.mGLView != null) {
								mActivity.mGLView.onKeyDown(keyCode, event);
								return true;
							}
							return super.onKeyDown(keyCode, event);
						}
					};
					double x = size.optDouble("x");
					x += 1;
					double y = size.optDouble("y");
					y += 1.5;
					double width = size.optDouble("width");
					double height = size.optDouble("height");
					initWebview(webView,false);
					// Uses a null base URL, so the HTML is loaded from the string alone.
					webView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
					retiveLayout.setVisibility(View.VISIBLE);
					retiveLayout.addView(webView, new RelativeLayout.LayoutParams((int) width, (int) height));
					ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) webView.getLayoutParams();
					params.setMargins((int) x, (int) y, 0, 0);
					webView.setLayoutParams(params);				
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * isShowLoading chooses whether page start, finish and error drive the spinner. It must be
	 * false when mProgress has not been created, as in callShowTeQuan.
	 */
	private void initWebview(WebView webContent,final boolean isShowLoading) {
		WebSettings webSettings = webContent.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setDefaultFontSize(20);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		// A fully transparent background lets the game show through until the page paints.
		webContent.setBackgroundColor(Color.argb(0, 0, 0, 0));

		webContent.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				Logger.d("Game", "onPageStarted:" + url);
		     if(isShowLoading)showActivityLoading();
				
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Logger.d("Game", "onPageFinished:" + url);
		     if(isShowLoading)hideActivityLoading();
		     
			}
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler,
					SslError error) {
				// cancel aborts the load of any page with a certificate error, and no prompt is
				// shown.
				handler.cancel();
			}
			@Override
			public void onReceivedError(WebView view, int errorCode, String description,
					String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
		     // An error also hides the spinner, because onPageFinished may not be the last
		     // callback seen.
		     if(isShowLoading)hideActivityLoading();

			}
		});

		// Exposes WebInterface to page scripts as the global AndroidClient.
		webContent.addJavascriptInterface(new WebInterface(), "AndroidClient");

		webContent.setWebChromeClient(new WebChromeClient() {

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				// confirm is called at once and true is returned, so a page alert produces no
				// dialog.
				result.confirm();
				return true;
			}
		});

		// 不允许长按
		webContent.setOnLongClickListener(new View.OnLongClickListener() {
			// Returning true consumes the long press, which stops the text selection menu from
			// appearing.
			@Override
			public boolean onLongClick(View arg0) {
				return true;
			}
		});
	}

	class WebInterface {
		@JavascriptInterface
		public void setMoney(int money) {
			Logger.d("Game", "setMoney:" + money);
		}

		@JavascriptInterface
		public void updateMoney(int money) {
			Logger.d("Game", "updateMoney:" + money);
		}

		@JavascriptInterface
		public void toStore() {
			Logger.d("Game", "toStore");
		}

		@JavascriptInterface
		public void toTask() {
			Logger.d("Game", "toTask");
		}

		@JavascriptInterface
		public void toFeedback() {
			Logger.d("Game", "toFeedback");
		}

		@JavascriptInterface
		public void close() {
			Logger.d("Game", "close");
		}

		@JavascriptInterface
		public void beginAjax() {
			Logger.d("Game", "beginAjax");
		}

		@JavascriptInterface
		public void endAjax() {
			Logger.d("Game", "endAjax");
		}
	}

	/**
	 * Builds an endless 800 ms spin around the view centre. The interpolator rounds progress down
	 * to twelfths, so the spinner jumps between 12 fixed angles about 67 ms apart; for example,
	 * input 0.55 becomes floor(6.6)/12 = 0.5.
	 */
	private void showActivityLoading() {
		mProgress.setVisibility(View.VISIBLE);
		RotateAnimation animation = new RotateAnimation(0f, 359f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		animation.setDuration(800);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setInterpolator(new Interpolator() {
			@Override
			public float getInterpolation(float input) {
				return (float) Math.floor(input * 12) / 12;
			}
		});
		mProgress.setAnimation(animation);
		animation.start();
	}

	/**
	 * Any exception, such as a spinner that was never created, is logged instead of thrown.
	 */
	private void hideActivityLoading() {
		try {
			mProgress.clearAnimation();
			mProgress.setVisibility(View.GONE);
		} catch (Exception e) {
			Logger.e("webview loading error!", e.toString());
		}

	}

	/**
	 * The spinner of the current activity panel. It is null until the first callShowActivity with
	 * a size.
	 */
	private ImageView mProgress;
	/**
	 * Expects {"url", "imgFile", "fileType", "param": {...}} under "data", plus the Lua event name
	 * under "callLuaEvent".
	 */
	private void upLoadFeedbackImage(Message msg) {
		HashMap<String, String> params = new HashMap<String, String>();
		String param = msg.getData().getString("data");
		System.out.println(param);
		String strDicName = msg.getData().getString("callLuaEvent");
		try {
			JSONObject jsonObject = new JSONObject(param);
			String filepath = getImagePath();

			JSONObject apiObject = jsonObject.optJSONObject("param");
			String url = jsonObject.optString("url");
			String imageName = jsonObject.optString("imgFile");
			String fileType = jsonObject.optString("fileType");

			// The image is read from the app image directory. For example, imgFile "a.png" gives
			// getImagePath() + "/a.png".
			filepath = filepath + "/" + imageName;

			// Every key under "param" becomes an upload form field. getString turns non-string
			// values into their text form.
			if (apiObject != null) {
				Iterator itr = apiObject.keys();
				while (itr.hasNext()) {
					String key = itr.next().toString();
					String value = apiObject.getString(key);
					params.put(key, value);
				}
			}
			UploadFeedbackImage.uploadPhoto(Game.this, strDicName, url,
					filepath, imageName, fileType, params);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds {"shop": [{"pmode": n, "data": [...]}, ...]} from lists stored in preferences, in the
	 * order getAvailablePayModels returns. Lua gets "getShop" with the JSON if at least one list
	 * was added, and the failure event otherwise.
	 */
	private void getShop(Message msg) {
		try {
			String param = msg.getData().getString("data");
			JSONObject jsonObject = new JSONObject(param);
			// Only the value 1 counts as true. When it is true, only pmode "12" is collected; for
			// example, models "12" and "239" with both lists stored yield just the "12" entry.
			boolean isOnlyGoogle = jsonObject.optInt("isOnlyGoogle") == 1;
			SharedPreferences preferences = mActivity.getSharedPreferences("lanveria_pay", MODE_PRIVATE);
			List<PayModelEnum> mPayModelEnums = ByPayApi.getAvailablePayModels(mActivity);
			JSONObject json = new JSONObject();
			JSONArray array = new JSONArray();
			json.put("shop", array);
			boolean isSuccess = false;
			for (int i = 0; i < mPayModelEnums.size(); i++) {
				PayModelEnum payModelEnum = mPayModelEnums.get(i);
				// Stored lists come from the "lanveria_pay" preferences, keyed by the pmode string.
				// An empty or missing string adds nothing for that mode.
				if (payModelEnum.pmode.equals("12")) {
					String data = preferences.getString("12", "");
					if (data != null && !data.equals("")) {
						JSONObject dataJson = new JSONObject();
						dataJson.put("pmode", 12);
						// Malformed stored JSON throws here and jumps to the outer catch, so the
						// whole call reports failure.
						JSONArray dataArray = new JSONArray(data);
						for (int j = 0; j < dataArray.length(); j++) {
							JSONObject object2 = dataArray.optJSONObject(j);
							// An element that is not a JSON object gives null here. The exception
							// from remove is caught and printed, and that element stays in the
							// array unchanged.
							try {
								object2.remove("getname");
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						dataJson.put("data", dataArray);
						array.put(dataJson);
						isSuccess = true;
					}
				}
				if (!isOnlyGoogle) {
					if (payModelEnum.pmode.equals("239")) {
						String data = preferences.getString("239", "");
						if (data != null && !data.equals("")) {
							JSONObject dataJson = new JSONObject();
							dataJson.put("pmode", 239);
							JSONArray dataArray = new JSONArray(data);
							for (int j = 0; j < dataArray.length(); j++) {
								JSONObject object2 = dataArray.optJSONObject(j);
								try {
									object2.remove("getname");
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							dataJson.put("data", dataArray);
							array.put(dataJson);
							isSuccess = true;
						}

					} else if (payModelEnum.pmode.equals("161")) {
						String data = preferences.getString("161", "");
						if (data != null && !data.equals("")) {
							JSONObject dataJson = new JSONObject();
							dataJson.put("pmode", 161);
							JSONArray dataArray = new JSONArray(data);
							for (int j = 0; j < dataArray.length(); j++) {
								JSONObject object2 = dataArray.optJSONObject(j);
								try {
									object2.remove("getname");
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							dataJson.put("data", dataArray);
							array.put(dataJson);
							isSuccess = true;
						}
					} else if (payModelEnum.pmode.equals("197")) {
						String data = preferences.getString("197", "");
						if (data != null && !data.equals("")) {
							JSONObject dataJson = new JSONObject();
							dataJson.put("pmode", 197);
							JSONArray dataArray = new JSONArray(data);
							for (int j = 0; j < dataArray.length(); j++) {
								JSONObject object2 = dataArray.optJSONObject(j);
								try {
									object2.remove("getname");
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							dataJson.put("data", dataArray);
							array.put(dataJson);
							isSuccess = true;
						}
					}
				}
			}
			// Copied into final locals so the Lua-thread runnable can read them.
			final boolean success = isSuccess;
			final String data = json.toString();
			mActivity.runOnLuaThread(new Runnable() {
				@Override
				public void run() {
					if (success) {
						HandlerManager.getHandlerManager().luaCallEvent(
								"getShop", data);
					} else {
						HandlerManager.getHandlerManager().luaCallEventFail(
								"getShop", null);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure still answers Lua with the getShop failure event, so a caller waiting on
			// getShop gets a failure event on both error paths.
			mActivity.runOnLuaThread(new Runnable() {
				@Override
				public void run() {
					HandlerManager.getHandlerManager().luaCallEventFail(
							"getShop", null);
				}
			});
		}
	}
}
