/*
 * Activity that shows HTML carried in an intent extra inside a WebView, with a back button.
 * onCreate inflates the layout, looks up views, wires the button, then initData reads the "json"
 * extra, takes its "html" field via getHtml and loads it as UTF-8 over a transparent background.
 * Leaving by back or by the button first asks Game.mActivity to show its background dialog. On
 * destroy the WebView is detached from the root layout before being destroyed.
 */
package com.lanveria.entity.secrecy;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lanveria.cdd.R;
import com.lanveria.enginecdd.Game;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class SecrecyActivity extends Activity {
	private WebView			mwebview;
	private LinearLayout	mrootLayout;
	private Button			mbackbtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lanveria_secrecy_activity);
		findViews();
		// findViews must run first, because setListeners and initData use the fields it fills.
		setListeners();
		initData();

	}

	private void findViews() {
		mrootLayout = (LinearLayout) findViewById(R.id.lanveria_secrecy_rootlayout);
		mbackbtn = (Button) findViewById(R.id.lanveria_secrecy_backbtn);
		mwebview = (WebView) findViewById(R.id.lanveria_secrecy_webview);
	}

	private void initData() {
		String json = getIntent().getStringExtra("json");
		String htmlstr = getHtml(json);
		mwebview.getSettings().setDefaultTextEncodingName("utf-8");
		mwebview.setBackgroundColor(0); // 设置背景色
		// setOverScrollMode is looked up reflectively so older API levels without it still work
		try {
			Method method = mwebview.getClass().getMethod("setOverScrollMode", int.class);
			// 2 is the value of View.OVER_SCROLL_NEVER, which turns overscroll effects off.
			method.invoke(mwebview, 2);
		} catch (NoSuchMethodException e) {
		}
		catch (Exception e) {
		}
		// The HTML string is loaded directly; when the extra is missing or invalid this loads an
		// empty string.
		mwebview.loadDataWithBaseURL(null, htmlstr, "text/html", "utf-8", null);
	}

	private void setListeners() {
		mbackbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	/**
	 * Returns "" for a null, empty or malformed JSON string; optString also yields "" when "html"
	 * is absent.
	 */
	private String getHtml(String jsonstr) {
		String htmlstr = "";
		if (jsonstr != null && !jsonstr.equals(""))
			try {
				JSONObject jsonObject = new JSONObject(jsonstr);
				if (jsonObject != null) {
					htmlstr = jsonObject.optString("html");
				}

			}
			catch (JSONException e) {
			}
		return htmlstr;

	}

	@Override
	protected void onDestroy() {
		// The view is removed from its parent before destroy so the layout holds no reference to a
		// destroyed WebView.
		mrootLayout.removeView(mwebview);
		mwebview.destroy();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		((Game) Game.mActivity).showBackgroundDialog();
		super.onBackPressed();

	}

}
