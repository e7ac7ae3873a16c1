/*
 * Login screen that signs the player in as guest, through Facebook, with a pass account or through
 * Twitter, either from a button or by the method saved in Prefs. Every method sets loginRole,
 * accessToken and sitemid and then runs the shared login(), whose success callback saves those
 * values and calls afterLogin. afterLogin fires the post-login requests and sends a mid's first
 * login to the tour and any later one to enterHall, which shows full-screen loading and makes sure
 * the hall socket exists. The activity registers itself in App so startGame can be called on it
 * after the tour.
 */
package com.lanveria.bigtwopoker.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.AsyncRunner;
import com.lanveria.bigtwopoker.ButtonTouchStateListener;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.activity.tour.TourActivity;
import com.lanveria.bigtwopoker.boyaapass.LanveriaPassInfo;
import com.lanveria.bigtwopoker.data.HallData;
import com.lanveria.bigtwopoker.dialog.alarm.DailyNoticeAlarm;
import com.lanveria.bigtwopoker.net.php.Md5;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.php.request.AbstractPHPRequest;
import com.lanveria.bigtwopoker.net.php.request.ISShowMorePayRequest;
import com.lanveria.bigtwopoker.net.php.request.LoginAbstractRequest;
import com.lanveria.bigtwopoker.net.php.request.LoginFacebookRequest;
import com.lanveria.bigtwopoker.net.php.request.LoginGuestRequest;
import com.lanveria.bigtwopoker.net.php.request.LoginLanveriaRequest;
import com.lanveria.bigtwopoker.net.php.request.LoginTwitterRequest;
import com.lanveria.bigtwopoker.net.php.request.NoticeRequest;
import com.lanveria.bigtwopoker.net.php.request.UpdateRequest;
import com.lanveria.bigtwopoker.net.php.request.VipUpdateCheckedRequest;
import com.lanveria.bigtwopoker.net.php.request.VipInitRequest;
import com.lanveria.bigtwopoker.net.php.request.WebFestivalRequest;
import com.lanveria.bigtwopoker.net.php.response.BaseResultBean;
import com.lanveria.bigtwopoker.net.php.response.ResponseVipUpdateChecked;
import com.lanveria.bigtwopoker.net.php.response.ResultBeanNotice;
import com.lanveria.bigtwopoker.push.PushMessageAlarm;
import com.lanveria.bigtwopoker.util.FullScreenLoading;
import com.lanveria.bigtwopoker.util.Mobvista;
import com.lanveria.bigtwopoker.util.Prefs;
import com.lanveria.bigtwopoker.util.SocketHelper;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.bigtwopoker.util.VipUtil;
import com.lanveria.cdd.R;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * 启动界面: 选择登录方式 (游客 202, facebook 13, 通行证 207, twitter 250), 或按上次保存的方式自动登录.
 * PHP 登录成功后连接大厅 socket, 大厅登录成功由 HallLoginImpl 打开 HallActivity.
 * 某个 mid 第一次登录时先进新手教程, 教程结束由 startGame 进大厅并直接开始游戏.
 */
public class LoginActivity extends BaseActivity {

	private static final String TAG = "LoginActivity";
	/**
	 * Passed to the Facebook SDK to identify the app during authorize.
	 */
	private static final String FACEBOOK_APP_ID = "YOUR_FACEBOOK_APP_ID";
	private static final String[] FACEBOOK_PERMISSIONS = new String[] { "publish_actions", "user_photos" };
	/**
	 * The callback URL given to Twitter; the WebView watches for it to catch the verifier.
	 */
	private static final String TWITTER_CALLBACK = "lanveria-cdd://twitter";

	private View pass_layout;
	private EditText et_pass_username;
	private EditText et_pass_password;

	/** 正在登录的方式和凭据, 登录成功后存入 Prefs (twitter 的 token secret 存在 sitemid 里) */
	private int loginRole;
	/**
	 * Empty for guest; the Facebook or Twitter token, or the md5 of the pass password.
	 */
	private String accessToken = "";
	/**
	 * Null means Me's sitemid is saved instead (guest and Facebook); the pass account keeps the
	 * username here, Twitter the token secret.
	 */
	private String sitemid;
	private long twitterUserId;
	private String twitterScreenName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered first so startGame and other callers can reach this screen through App.
		App.setLoginActivity(this);
		setContentView(R.layout.login);
		pass_layout = findViewById(R.id.pass_layout);
		et_pass_username = (EditText) findViewById(R.id.et_pass_username);
		et_pass_password = (EditText) findViewById(R.id.et_pass_password);
		// Each button gets the press-darkening touch listener and this activity as its click
		// handler.
		int[] ids = { R.id.bt_guest, R.id.bt_facebook, R.id.bt_twitter, R.id.bt_lanveria, R.id.bt_pass_login,
				R.id.bt_help };
		for (int id : ids) {
			View v = findViewById(id);
			ButtonTouchStateListener.$(v);
			v.setOnClickListener(this);
		}
		// 只在程序启动时做一次: 安装统计、推送和每日提醒闹钟 (set_time 记下这次打开, 隔天以上没来才提醒)、
		// 用上次的方式自动登录
		if (savedInstanceState == null) {
			Mobvista.report(getApplicationContext());
			PushMessageAlarm.init();
			App.getInstance().getSharedPreferences("dailay_notice", 0).edit().putBoolean("is_notice", true)
					.putLong("set_time", System.currentTimeMillis()).commit();
			DailyNoticeAlarm.init(1);
			autoLogin();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears only while no newer LoginActivity has registered, so closing an old one does not
		// unset a new one.
		if (App.getLoginActivity() == this) {
			App.setLoginActivity(null);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_guest:
			loginGuest();
			break;
		case R.id.bt_facebook:
			authorizeFacebook();
			break;
		case R.id.bt_twitter:
			authorizeTwitter();
			break;
		case R.id.bt_lanveria:
			// Only toggles the pass account form; nothing is sent until bt_pass_login.
			pass_layout.setVisibility(pass_layout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			break;
		case R.id.bt_pass_login:
			loginLanveriaPassInput();
			break;
		case R.id.bt_help:
			startActivity(new Intent(this, HelpActivity.class));
			Util.overridePendingTransitionOpen(this);
			break;
		}
	}

	/** 用 Prefs 里保存的登录方式和凭据登录, 没有保存时停在登录界面 */
	private void autoLogin() {
		// Role codes are 1 guest, 2 Facebook, 7 pass account and 9 Twitter; any other value leaves
		// the screen waiting for a button.
		switch (Prefs.getLoginRole()) {
		case 1:
			loginGuest();
			break;
		case 2:
			loginFacebook(Prefs.getAccessToken());
			break;
		case 7:
			loginLanveriaPass(Prefs.getSitemid(), Prefs.getAccessToken());
			break;
		case 9:
			// For Twitter the saved sitemid is the token secret.
			loginTwitter(Prefs.getAccessToken(), Prefs.getSitemid(), Prefs.getTwitterUserID(),
					Prefs.getTwitterScrenName());
			break;
		}
	}

	private void loginGuest() {
		loginRole = 1;
		accessToken = "";
		// Cleared so the save step uses Me's sitemid from the login reply.
		sitemid = null;
		login(new LoginGuestRequest());
	}

	private void loginFacebook(String token) {
		loginRole = 2;
		accessToken = token;
		sitemid = null;
		login(new LoginFacebookRequest(token));
	}

	/** 通行证: sitemid 存用户名, accessToken 存密码的 md5 */
	private void loginLanveriaPass(String username, String passwordMd5) {
		loginRole = 7;
		accessToken = passwordMd5;
		sitemid = username;
		login(new LoginLanveriaRequest(username, passwordMd5));
	}

	private void loginTwitter(String token, String tokenSecret, long userId, String screenName) {
		loginRole = 9;
		accessToken = token;
		sitemid = tokenSecret;
		twitterUserId = userId;
		twitterScreenName = screenName;
		login(new LoginTwitterRequest(tokenSecret, token, userId, screenName));
	}

	private void authorizeFacebook() {
		final Facebook facebook = new Facebook(FACEBOOK_APP_ID);
		// onComplete only starts the PHP login; both error callbacks show an alert, and cancel
		// leaves the screen as it was.
		facebook.authorize(this, FACEBOOK_PERMISSIONS, -1, new Facebook.DialogListener() {
			@Override
			public void onComplete(Bundle values) {
				loginFacebook(facebook.getAccessToken());
			}

			@Override
			public void onFacebookError(FacebookError e) {
				showAlert(R.string.app_login_failed);
			}

			@Override
			public void onError(DialogError e) {
				showAlert(R.string.app_login_failed);
			}

			@Override
			public void onCancel() {
			}
		});
	}

	private void loginLanveriaPassInput() {
		String username = et_pass_username.getText().toString().trim();
		String password = et_pass_password.getText().toString();
		// The username is trimmed but the password is taken as typed; -1 from isValidContent marks
		// an invalid name.
		if (LanveriaPassInfo.isValidContent(username) == -1) {
			showToast(R.string.app_pass_invalid_username);
		} else if (!LanveriaPassInfo.isValidPwd(password)) {
			showToast(R.string.app_pass_invalid_password);
		} else {
			Util.hideSoftKeyboard(this);
			// The md5, not the typed password, is what gets sent and saved.
			loginLanveriaPass(username, Md5.hash(password));
		}
	}

	/**
	 * Twitter OAuth: 取 request token, 在 WebView 里授权, 回调地址带回 oauth_verifier 后换 access token.
	 */
	private void authorizeTwitter() {
		ConfigurationBuilder builder = new ConfigurationBuilder();
		builder.setOAuthConsumerKey("YOUR_TWITTER_CONSUMER_KEY");
		builder.setOAuthConsumerSecret("YOUR_TWITTER_CONSUMER_SECRET");
		final Twitter twitter = new TwitterFactory(builder.build()).getInstance();
		// Getting the request token is network work, so it runs in the background behind a
		// progress dialog; any exception leaves the token null and shows the failure alert.
		executeAsyncRunner(getString(R.string.app_logining), new AsyncRunner() {
			RequestToken requestToken;

			@Override
			public void doInBackground() {
				try {
					requestToken = twitter.getOAuthRequestToken(TWITTER_CALLBACK);
				} catch (Exception e) {
					Log.e(TAG, e);
				}
			}

			@Override
			public void onFinish() {
				dismissProgressdialog();
				if (requestToken == null) {
					showAlert(R.string.app_login_failed);
				} else {
					showTwitterAuthorize(twitter, requestToken);
				}
			}
		}, true);
	}

	private void showTwitterAuthorize(final Twitter twitter, final RequestToken requestToken) {
		final Dialog dlg = new Dialog(this);
		WebView web = new WebView(this);
		web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Twitter's own pages load normally; only the callback URL is handled here.
				if (!url.startsWith(TWITTER_CALLBACK)) {
					return false;
				}
				dlg.dismiss();
				String verifier = Uri.parse(url).getQueryParameter("oauth_verifier");
				// Without a verifier, as when access is denied, the dialog just closes.
				if (verifier != null) {
					loginTwitterVerified(twitter, requestToken, verifier);
				}
				// true stops the WebView from loading the custom-scheme callback itself.
				return true;
			}
		});
		dlg.setContentView(web);
		web.loadUrl(requestToken.getAuthorizationURL());
		dlg.show();
	}

	private void loginTwitterVerified(final Twitter twitter, final RequestToken requestToken, final String verifier) {
		executeAsyncRunner(getString(R.string.app_logining), new AsyncRunner() {
			AccessToken token;

			@Override
			public void doInBackground() {
				try {
					// Trades the request token and verifier for an access token; any failure
					// leaves token null.
					token = twitter.getOAuthAccessToken(requestToken, verifier);
				} catch (Exception e) {
					Log.e(TAG, e);
				}
			}

			@Override
			public void onFinish() {
				dismissProgressdialog();
				if (token == null) {
					showAlert(R.string.app_login_failed);
				} else {
					// getToken and getTokenSecret become accessToken and sitemid inside
					// loginTwitter.
					loginTwitter(token.getToken(), token.getTokenSecret(), token.getUserId(), token.getScreenName());
				}
			}
		}, true);
	}

	/**
	 * PHP 登录. 成功后保存登录方式和凭据 (下次自动登录), 取登录后的各项数据, 再进大厅或新手教程.
	 */
	private void login(final LoginAbstractRequest<Boolean> request) {
		// The cancel button cancels this request; the loading overlay stays until failure, the
		// tour or the hall flow hides it.
		showLoading(R.string.app_logining, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				request.cancel();
			}
		});
		request.setCallback(new AbstractPHPRequest.PHPRequestCallback<Boolean>() {
			@Override
			public void onPHPFinish(Boolean success) {
				// A null or false result, or a reply that leaves Me not logged in, counts as
				// failure.
				if (success == null || !success || !Me.isLogin()) {
					FullScreenLoading.hide();
					showAlert(R.string.app_login_failed);
					return;
				}
				if (loginRole == 9) {
					// Twitter also keeps the user id and screen name for the next automatic login.
					Prefs.setTwitterLogin(9, accessToken, sitemid, twitterUserId, twitterScreenName);
				} else {
					// Saved before afterLogin, so the next launch logs in the same way even if
					// entering the hall fails.
					Prefs.setPlatformLogin(loginRole, accessToken, sitemid == null ? Me.getInstance().sitemid : sitemid);
				}
				afterLogin();
			}
		});
		executePHPRequest(null, request, true);
	}

	private void afterLogin() {
		// The screen size goes with the festival request.
		int w = getResources().getDisplayMetrics().widthPixels;
		int h = getResources().getDisplayMetrics().heightPixels;
		// No callback is set on these here; the flow does not wait for them.
		new WebFestivalRequest(w, h).execute();
		new ISShowMorePayRequest().execute();
		// 版本信息与功能开关 (商城, 支付, 自动不出...)
		new UpdateRequest().execute();
		Util.refreshPropStatus();
		requestNotices();
		checkUpdates();
		int mid = Me.getInstance().mid;
		if (Prefs.isFirstLogin(mid)) {
			// 这个 mid 第一次登录: 先进新手教程, 教程结束 (GameOverDialog) 调 startGame 进大厅
			Prefs.setFirstLogin(mid);
			// Hidden here because the tour replaces the loading; the hall path keeps it up through
			// enterHall.
			FullScreenLoading.hide();
			startActivity(new Intent(this, TourActivity.class));
		} else {
			enterHall();
		}
	}

	private void requestNotices() {
		NoticeRequest request = new NoticeRequest();
		request.setCallback(new AbstractPHPRequest.PHPRequestCallback<ResultBeanNotice>() {
			@Override
			public void onPHPFinish(ResultBeanNotice result) {
				// The list is replaced only on success.
				if (result.success()) {
					Prefs.setNoticeList(result.list);
				}
			}
		});
		request.execute();
	}

	/** 保存客服联系方式和版权文字 (帮助页用); VIP 配置有更新时重新取 */
	private void checkUpdates() {
		VipUpdateCheckedRequest request = new VipUpdateCheckedRequest();
		request.setCallback(new AbstractPHPRequest.PHPRequestCallback<ResponseVipUpdateChecked>() {
			@Override
			public void onPHPFinish(ResponseVipUpdateChecked result) {
				if (!result.success()) {
					return;
				}
				SharedPreferences sp = App.getInstance().getSharedPreferences("vip", MODE_PRIVATE);
				// Refetches when the server's time is newer than the stored one or no exp table is
				// cached; the stored default is 0, so the first positive time triggers it.
				if (result.vipUpdateTime > sp.getLong("vipUpdateTime", 0) || VipUtil.getVipExp() == null) {
					initVipData();
				}
				// The new time is stored after the check, so the same time does not trigger a
				// second fetch.
				sp.edit().putString("contact", result.contact).putString("copyright", result.copyright)
						.putLong("vipUpdateTime", result.vipUpdateTime).commit();
			}
		});
		request.execute();
	}

	/** 连接大厅 socket; 连上后发大厅登录, 成功时 HallLoginImpl 打开大厅 */
	private void enterHall() {
		showLoading(R.string.app_login_hall, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancelling also drops a quick start requested by startGame.
				HallData.joinGame = false;
				HallData.level = 0;
				SocketHelper.closeHallSocket();
			}
		});
		// Called with null; if App.hallSocket is still null afterwards, no connection can be made.
		HallActivity.ensureHallSocket(null);
		if (App.hallSocket == null) {
			// 没有大厅地址
			FullScreenLoading.hide();
			showAlert(R.string.server_config_fail_relogin);
		}
	}

	/** 全屏加载; 已显示时只换文字和取消按钮的动作 */
	private void showLoading(int text, View.OnClickListener cancel) {
		FullScreenLoading.show(cancel);
		FullScreenLoading.setButtonListener(cancel);
		FullScreenLoading.setText(text);
		FullScreenLoading.setProgress(1);
	}

	/**
	 * 新手教程结束后快速开始: 进大厅并直接加入合适的场次 (HallActivity 见 HallData.joinGame 或 "start").
	 */
	public void startGame() {
		// Set before either branch, so the hall sees the quick start at level 0 whether it opens
		// now or after enterHall.
		HallData.joinGame = true;
		HallData.level = 0;
		// With a live hall socket the hall opens at once with "start"; otherwise the full hall
		// connection runs first.
		if (App.hallSocketAlive()) {
			Intent intent = new Intent(this, HallActivity.class);
			intent.putExtra("start", true);
			startActivity(intent);
		} else {
			enterHall();
		}
	}

	/**
	 * 取 VIP 等级经验表 {"1":exp,...} 和特权说明, 存到 VipUtil.
	 */
	public static void initVipData() {
		// Static so checkUpdates and other callers can use it without an instance.
		VipInitRequest request = new VipInitRequest();
		request.setCallback(new AbstractPHPRequest.PHPRequestCallback<BaseResultBean>() {
			@Override
			public void onPHPFinish(BaseResultBean result) {
				// A failed request or missing success JSON leaves the stored VIP data unchanged.
				JSONObject json = result.success() ? result.getJsonSuccess() : null;
				if (json == null) {
					return;
				}
				JSONObject exp = json.optJSONObject("exp");
				if (exp != null) {
					VipUtil.saveVipExp(exp);
				}
				JSONArray desc = json.optJSONArray("desc");
				if (desc != null) {
					List<String> list = new ArrayList<String>();
					for (int i = 0; i < desc.length(); i++) {
						// Entries are read as strings and kept in array order.
						list.add(desc.optString(i));
					}
					VipUtil.saveTeQuanDes(list);
				}
			}
		});
		request.execute();
	}
}
