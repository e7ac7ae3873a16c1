/*
 * Settings screen that loads the shared RoomSettings values into its seek bars and slip buttons,
 * writes every change straight back into those static fields, and persists them with
 * RoomSettings.save() when the page is left by back or closed from the update dialog. Its click
 * handler also starts an update check, opens the store page for rating, opens feedback for
 * logged-in users, and shows the privacy or service text in an embedded WebView. While that
 * WebView is visible, back only hides it.
 */
package com.lanveria.bigtwopoker.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanveria.bigtwopoker.ButtonTouchStateListener;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.data.RoomSettings;
import com.lanveria.bigtwopoker.net.Config;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.php.request.AbstractPHPRequest;
import com.lanveria.bigtwopoker.net.php.request.UpdateRequest;
import com.lanveria.bigtwopoker.net.php.response.ResultBeanUpdate;
import com.lanveria.bigtwopoker.ui.SlipButton;
import com.lanveria.bigtwopoker.util.AlertHelper;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.cdd.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Iterator;
import java.util.List;

/**
 * 设置页面
 */
public class LoginSettingActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

	TextView view_update;
	TextView view_comment;
	TextView view_feedback; // 意见反馈
	SeekBar musicBar;
	SeekBar voiceBar;
	SlipButton slipBtn; // 静音
	SlipButton talkBtn; // 牌型说明
	TextView view_secret; // 隐私条款
	TextView view_service; // 用户服务协议
	/**
	 * Hidden until a policy link is tapped; onBackPressed checks its visibility to decide between
	 * hiding it and leaving the page.
	 */
	WebView content;
	private ImageButton btnBack;
	private static final String SERVICE_URL_SC = "http://www.cardgame.example/mobile/termsofservice1.html"; // 用户服务条款 简体版
	private static final String SERVICE_URL_TW = "http://www.cardgame.example/mobile/termsofservice2.html"; // 用户服务条款
																										// 台版
	private static final String SERVICE_URL_ENG = "http://www.cardgame.example/mobile/termsofservice.html"; // 用户服务条款
																										// 英文版
	private static final String SECERT_URL_SC = "http://www.cardgame.example/mobile/PrivacyPolicy1.html"; // 隐私条款 简体版
	private static final String SECERT_URL_TW = "http://www.cardgame.example/mobile/PrivacyPolicy2.html"; // 隐私条款 台版
	private static final String SECERT_URL_ENG = "http://www.cardgame.example/mobile/information.html"; // 隐私条款 英文版

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.login_set);
		// Must run before initValues, which copies these loaded values into the widgets.
		RoomSettings.load(); // 先获取本地记录
		findviews();
		addListener();
		initValues();
		// 该平台不显示评价入口
		if (Config.getPlatform() == 3) {
			findViewById(R.id.tv_comment).setVisibility(View.GONE);
			findViewById(R.id.iv_comment_line).setVisibility(View.GONE);
		}

	}

	private void findviews() {
		view_update = (TextView) findViewById(R.id.tv_update);
		view_comment = (TextView) findViewById(R.id.tv_comment);
		view_feedback = (TextView) findViewById(R.id.tv_feedback);
		musicBar = (SeekBar) findViewById(R.id.seek_music);
		voiceBar = (SeekBar) findViewById(R.id.seek_voice);
		slipBtn = (SlipButton) findViewById(R.id.toggleButton);
		talkBtn = (SlipButton) findViewById(R.id.talkButton); // 牌型说明
		view_secret = (TextView) findViewById(R.id.tv_secret);
		view_service = (TextView) findViewById(R.id.tv_service);
		content = (WebView) findViewById(R.id.web_content);
		btnBack = (ImageButton) findViewById(R.id.btn_back);
		// Game types other than 1 and 2 keep the label text from the layout.
		switch (Config.getGameType()) {
		case 1:
			view_comment.setText(getString(R.string.login_set_assess));
			break;
		case 2:
			view_comment.setText(getString(R.string.login_set_assessbig));
			break;
		}
	}

	private void addListener() {
		view_comment.setOnClickListener(this);
		view_update.setOnClickListener(this);
		view_feedback.setOnClickListener(this);
		musicBar.setOnSeekBarChangeListener(this);
		voiceBar.setOnSeekBarChangeListener(this);
		view_secret.setOnClickListener(this);
		view_service.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		ButtonTouchStateListener.$(btnBack);
		// Silence disables both bars but leaves their values untouched, so turning silence off
		// restores the previous levels; the flag is stored only in memory until save runs.
		slipBtn.SetOnChangedListener(new SlipButton.OnChangedListener() {

			public void OnChanged(boolean CheckState) {
				RoomSettings.silence = CheckState;
				musicBar.setEnabled(!CheckState);
				voiceBar.setEnabled(!CheckState);
				Log.d(LoginSettingActivity.this, "check" + CheckState);
			}
		});
		talkBtn.SetOnChangedListener(new SlipButton.OnChangedListener() {
			
			public void OnChanged(boolean CheckState) {
				RoomSettings.isTalkCard = CheckState;
				
			}
		});
	}

	/**
	 * Applies the loaded settings to the widgets; the bars are disabled whenever silence is on,
	 * matching what the slip button listener does later.
	 */
	private void initValues() {
		musicBar.setProgress(RoomSettings.yx);
		voiceBar.setProgress(RoomSettings.yy);
		slipBtn.setChecked(RoomSettings.silence);
		musicBar.setEnabled(!RoomSettings.silence);
		voiceBar.setEnabled(!RoomSettings.silence);
		talkBtn.setChecked(RoomSettings.isTalkCard);
	}

	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.tv_update:
			MobclickAgent.onEvent(this, "loginset_update");
			checkUpdate();
			break;
		case R.id.tv_comment:// 去评分
			MobclickAgent.onEvent(this, "loginset_comment");
			try {
				intent = new Intent(Intent.ACTION_VIEW);
				// The rating link is a market URI for this package; when no installed Play Store
				// activity handles it, a chooser is shown instead, otherwise the intent is pinned
				// to that package. Any exception, such as no app handling the URI, is swallowed,
				// so the tap then does nothing.
				intent.setData(Uri.parse("market://details?id=" + getPackageName()));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Intent iv = getVendingResolveInfo(intent);
				if (iv == null) {
					intent = Intent.createChooser(intent, getString(R.string.loginset_comment_guid_title));
				} else {
					intent.setPackage("com.android.vending");
				}
				startActivity(intent);
			} catch (Exception e) {
			}
			break;
		case R.id.tv_feedback:
			// A loginRole of 0 only shows a toast asking the user to log in first; any other value
			// opens the feedback screen.
			if (Me.getInstance().loginRole == 0) {
				AlertHelper.showToast("請登錄后再反饋");
			} else {
				intent = new Intent(LoginSettingActivity.this, FeedbackActivity.class);
				startActivity(intent);
				Util.overridePendingTransitionOpen(this);
			}
			break;
		case R.id.tv_secret:
			content.setVisibility(View.VISIBLE);
			// Blanks the previous page before loading; platform 2 gets the simplified-Chinese page
			// and every other platform the Taiwan one.
			content.clearView();
			if (Config.getPlatform() == 2)
				content.loadUrl(SECERT_URL_SC);
			else
				content.loadUrl(SECERT_URL_TW);
			break;
		case R.id.tv_service:
			content.setVisibility(View.VISIBLE);
			content.clearView();
			if (Config.getPlatform() == 2)
				content.loadUrl(SERVICE_URL_SC);
			else
				content.loadUrl(SERVICE_URL_TW);
			break;
		default:
			break;
		}
	}

	/**
	 * Runs the update request through executePHPRequest, and the callback first dismisses the
	 * progress dialog. An updatetype of -1 or a failed result only shows the version alert.
	 */
	private void checkUpdate() {
		UpdateRequest upRequest = new UpdateRequest();
		upRequest.setCallback(new AbstractPHPRequest.PHPRequestCallback<ResultBeanUpdate>() {

			public void onPHPFinish(final ResultBeanUpdate result) {
				LoginSettingActivity.this.dismissProgressdialog();
				if (result.success() && result.updatetype != -1) {
					Log.d(this, result.updateurl);
					AlertDialog.Builder builder = new AlertDialog.Builder(LoginSettingActivity.this);
					builder.setTitle(R.string.new_version);
					builder.setMessage(result.updatedesc);
					// The dialog cannot be dismissed by back, so one of its two buttons must be
					// chosen.
					builder.setCancelable(false);
					builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							// A bad URL only prints the trace; settings are still saved and the
							// page still closes.
							try {
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.setData(Uri.parse(result.updateurl.trim()));
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace();
							}
							RoomSettings.save(); // 保存信息
							finish();
						}
					});
					builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							// Cancel closes the page only for updatetype 1; for example, with
							// updatetype 0 the dialog simply disappears and the user stays on the
							// settings page.
							if (result.updatetype == 1) {
								showToast(R.string.new_versionupdate);
								RoomSettings.save(); // 保存信息
								finish();
							}
						}
					});
					builder.create().show();
				} else {
					Util.showAlert(LoginSettingActivity.this, getString(R.string.login_set_version));
				}
			}
		});
		executePHPRequest(getString(R.string.check_updating), upRequest, true);
	}

	/**
	 * Also runs for programmatic setProgress calls in initValues, which is harmless because
	 * fromUser is ignored and the value is simply stored again.
	 */
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (seekBar == musicBar) {// 音效
			RoomSettings.yx = progress;
			Log.d(LoginSettingActivity.class, "progress" + progress);
		} else if (seekBar == voiceBar) {// 音乐
			RoomSettings.yy = progress;
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onBackPressed() {
		// The first back press hides an open policy page; only a press with the WebView hidden
		// saves the settings and leaves.
		if (content != null && content.getVisibility() == View.VISIBLE) {
			content.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
			// Settings are saved here and when the update dialog closes the page.
			RoomSettings.save(); // 保存信息
			Log.d(this, "setting save");
			Util.overridePendingTransitionClose(this);
		}
	}

	/**
	 * 为评分过滤可用的应用
	 * 
	 * @param intent
	 * @return
	 */
	public Intent getVendingResolveInfo(Intent intent) {
		Intent iv = null;
		List<ResolveInfo> marketResolveInfos = getPackageManager().queryIntentActivities(intent, 0);
		if (marketResolveInfos != null) {
			Iterator<ResolveInfo> iterator = marketResolveInfos.iterator();

			ResolveInfo info = null;
			while (iterator.hasNext()) {
				info = iterator.next();
				ActivityInfo aInfo = info.activityInfo;
				if (aInfo.packageName.contains("com.android.vending")) {
					iv = new Intent(Intent.ACTION_VIEW);
					iv.setPackage(aInfo.packageName);
				}
			}
		}

		return iv;
	}
}
