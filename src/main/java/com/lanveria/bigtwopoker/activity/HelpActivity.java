package com.lanveria.bigtwopoker.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lanveria.bigtwopoker.ButtonTouchStateListener;
import com.lanveria.bigtwopoker.activity.tour.TourActivity;
import com.lanveria.bigtwopoker.net.Config;
import com.lanveria.bigtwopoker.net.socket.hall.HallInviteHandler;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.cdd.R;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;

public class HelpActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

	private ImageButton btnBack;
	RadioButton rb1;
	RadioButton rb2;
	WebView webview;
	RadioGroup rg;
	Button bt_tour;
	private ImageView btTourFg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);

		rg = (RadioGroup) findViewById(R.id.radioGroup);
		bt_tour = (Button) findViewById(R.id.bt_tour);
		rb1 = (RadioButton) findViewById(R.id.radioButton1);
		rb2 = (RadioButton) findViewById(R.id.radioButton2);
		btnBack = (ImageButton) findViewById(R.id.btn_back);
		btTourFg = (ImageView) findViewById(R.id.bt_tour_fg);

		btnBack.setOnClickListener(this);
		bt_tour.setOnClickListener(this);
		int gameType = Config.getGameType();
		// The tour button shows only for game type 1; otherwise it and its foreground image are
		// hidden and the radio group's padding is changed.
		if (gameType == 1) {
			bt_tour.setVisibility(View.VISIBLE);
		} else {
			rg.setPadding(0, (int) getResources().getDimension(R.dimen.layy1), (int) getResources().getDimension(R.dimen.layy40), 0);
			btTourFg.setVisibility(View.GONE);
			bt_tour.setVisibility(View.GONE);
		}

		ButtonTouchStateListener.$(bt_tour, btnBack);
		rg.setOnCheckedChangeListener(this);
		webview = (WebView) findViewById(R.id.webView1);
		// Colour 0 makes the WebView background transparent so the layout behind it shows through.
		webview.setBackgroundColor(0);
		webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webview.getSettings().setLoadsImagesAutomatically(true);
		// Returning true consumes long presses, so the WebView's default long-press handling does
		// not run.
		webview.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {

				return true;
			}
		});
		String txt = "";
		RadioButton rb1 = (RadioButton) findViewById(R.id.radioButton1);
		// For the tab label, platforms 2 and 3 take precedence over game type, then type 1,
		// otherwise the remaining label.
		if (Config.getPlatform() == 2 || Config.getPlatform() == 3) {
			txt = "锄大地";
		} else if (Config.getGameType() == 1) {
			txt = "鋤大地";
		} else {
			txt = "大老二";
		}
		rb1.setText(txt);

		toGame();
	}

	@Override
	public void onClick(View v) {
		Intent it;

		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;

		case R.id.bt_tour:
			MobclickAgent.onEvent(this, "tour_btn");
			it = new Intent(HelpActivity.this, TourActivity.class);
			startActivity(it);
			// The help screen finishes after opening the tour, so going back from the tour does
			// not return here.
			finish();
			Util.overridePendingTransitionOpen(this);
			break;

		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.radioButton1:
			toGame();
			break;

		case R.id.radioButton2:
			toRule();
			break;
		default:
			break;
		}
	}

	private void toGame() {
		String file = "";
		// Any game type other than 1 or 2 leaves file empty, and that empty URL is loaded.
		switch (Config.getGameType()) {
		case 1:
			if (Config.getPlatform() == 2 || Config.getPlatform() == 3) {
				file = "file:///android_asset/chu_da_di_sc_help.html";
			} else {
				file = "file:///android_asset/chu_da_di_help.html";
			}

			break;
		case 2:
			file = "file:///android_asset/da_lao_er_help.html";
			break;
		}
		// Checking the radio keeps the tabs in step when this runs directly, as from onCreate.
		rb1.setChecked(true);
		webview.loadUrl(file);
	}

	private void toRule() {
		String file = "";
		switch (Config.getGameType()) {
		case 1:

			if (Config.getPlatform() == 2 || Config.getPlatform() == 3) {
				file = "file:///android_asset/detail_help_cdd_sc.html";
				webview.loadUrl(file);
			} else {
				InputStream is = null;
				try {
					is = getAssets().open("detail_help_cdd.html");
					// Reads the whole asset in one call sized by available(), and decodes the
					// bytes with the platform default charset.
					int len = is.available();
					byte[] data = new byte[len];
					is.read(data);
					String str = new String(data);
					System.out.println(str);
					SharedPreferences sp = getSharedPreferences("vip", Context.MODE_PRIVATE);
					// Missing preferences default to empty strings; both values are HTML-escaped
					// before going into the page.
					String phone = sp.getString("contact", "");
					String address = sp.getString("copyright", "");
					// the asset page is a format template filled with contact and copyright text
					str = String.format(str, TextUtils.htmlEncode(phone), TextUtils.htmlEncode(address));
					// Using the asset folder as base URL lets relative references in the template
					// resolve to other asset files.
					webview.loadDataWithBaseURL("file:///android_asset/", str, "text/html", "utf-8", null);
				} catch (IOException e) {
					// On a read failure the error is only printed and the WebView keeps its
					// previous page.
					e.printStackTrace();
				} finally {
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}

			}

			break;
		case 2:
			file = "file:///android_asset/detail_help_bigtwo.html";
			webview.loadUrl(file);
			break;
		}
		rb2.setChecked(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume installs a new invite observer bound to this activity.
		HallInviteHandler.setInviteObserver(new HallInviteHandler.SimpleInviteObserver(this));
	}

	@Override
	protected void onPause() {
		super.onPause();

		// The observer is cleared only when finishing, so a plain pause keeps it registered.
		if (isFinishing()) {
			HallInviteHandler.setInviteObserver(null);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the WebView once the activity is torn down.
		webview.destroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// finish is called here so the close transition can be applied right after it.
		finish();
		Util.overridePendingTransitionClose(this);
	}
}
