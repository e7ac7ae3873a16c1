/*
 * Shows a payment web page inside a WebView and reports its outcome as toasts. findView, called
 * from onCreateView, builds a loading dialog, sets up the WebView and its clients, then loads a
 * signed URL built by initUrl. The WebViewClient shows the dialog when each page starts and hides
 * it when it ends. Reaching a page whose URL starts with the success or fail address shows the
 * matching toast. A failed load sets isReload so that onResume reloads the page, while a confirm
 * dialog offers an immediate reload that clears the flag.
 */
package com.lanveria.bigtwopoker.activity.morepay;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.util.AlertHelper;
import com.lanveria.bigtwopoker.util.Sha1;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.cdd.R;

import java.lang.reflect.Method;

public class WebPayFragment extends Fragment {
	// 聚合支付跳转
	public static final String PAY_CENTER_URL = "http://pay.cardgame.example/m/index.php";

	public static final String MARKETADDRESS_FAIL_URL = "http://pay.cardgame.example/android/fail.php";
	public static final String MARKETADDRESS_SUCCESS_URL = "http://pay.cardgame.example/android/success.php";
	public static final int MARKET_CDD_FB = 152;
	public static final int MARKET_CDD_GUEST = 153;
	public static final int MARKET_BIGTWO_FB = 154;
	public static final int MARKET_BIGTWO_GUEST = 155;
	/**
	 * Set by a failed load and cleared by either reload path; onResume reloads only while it is
	 * true.
	 */
	public boolean isReload = false;

	private WebView webView;
	private ProgressDialog pdDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.paypage_layout, container, false);
		findView(view);

		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	public void findView(View view) {

		pdDialog = new ProgressDialog(view.getContext());
		pdDialog.setMessage(getString(R.string.in_loading_web_page));
		// Not cancelable, so the user cannot dismiss it; only the end of a page load or progress
		// reaching 100 hides it.
		pdDialog.setCancelable(false);

		webView = (WebView) view.findViewById(R.id.webView1);

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webView.setBackgroundColor(0);
		webView.setVerticalScrollBarEnabled(false);
		webSettings.setSupportZoom(true);
		webSettings.setLoadWithOverviewMode(true);

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Any certificate error aborts the load instead of proceeding.
				handler.cancel();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				pdDialog.show();
			}

			// 页面加载完成
			@Override
			public void onPageFinished(WebView view, String url) {
				pdDialog.dismiss();
				// Toasts and alerts are skipped once the hosting activity is finishing.
				if (!getActivity().isFinishing()) {
					if (url.startsWith(WebPayFragment.MARKETADDRESS_SUCCESS_URL)) {
						Util.showToast(getString(R.string.buy_to_success));
					} else if (url.startsWith(WebPayFragment.MARKETADDRESS_FAIL_URL)) {
						Util.showToast(getString(R.string.buy_to_failed));
					}
				}
				// Gives the WebView focus so that its OnKeyListener below receives the back key.
				view.requestFocus(View.FOCUS_DOWN);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				if (!getActivity().isFinishing()) {
					AlertHelper.showAlert(getActivity(), false, "", getString(R.string.do_you_reload_txt), getString(R.string.cancel), new View.OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					}, getString(R.string.sure_txt), new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							WebPayFragment.this.isReload = false;
							webView.reload();
						}
					});
				}
				// Set after the alert is shown, so if the user taps cancel the flag stays true and
				// the next onResume reloads the page.
				WebPayFragment.this.isReload = true;
			}
		});
		String url;
		url = initUrl();
		Log.i("url:" + url);
		webView.loadUrl(url);

		try {
			Method m = WebView.class.getMethod("setOverScrollMode", int.class);
			m.invoke(webView, 2); // View.OVER_SCROLL_NEVER == 2
		} catch (Exception e) {
			// Safely ignore the exception if the method isn't found
		}

		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Progress updates are ignored while the fragment is not visible.
				if (WebPayFragment.this.isVisible()) {

					pdDialog.setProgress(newProgress);
					if (newProgress == 100) {
						pdDialog.dismiss();
					}
				}
			}
		});

		class MokreditJS {

			public void close() {
			}
		}

		webView.addJavascriptInterface(new MokreditJS(), "mokredit");

		webView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean retVal = false;
				// Back steps through the page history; returning false when there is none leaves
				// the key to the host.
				if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
					webView.goBack();
					retVal = true;
				}
				return retVal;
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		if (this.isReload) {
			this.isReload = false;
			webView.reload();
		}
	}

	/**
	 * Returns 0, so the appid in both the signed text and the URL is 0.
	 */
	private int getMARKETAPPID() {
		return 0;
	}

	/**
	 * Signs sid, app id, sitemid, sign_key and the current time, joined by "|", with Sha1.Encrypt.
	 * For sitemid 42 and time t the signed text is "7|0|42|" + sign_key + "|" + t. The same sid,
	 * appid, sitemid and t then appear as query parameters next to sig, but sign_key itself is not
	 * placed in the URL.
	 */
	private String initUrl() {
		String sign_key = "SIGN_KEY_PLACEHOLDER";
		int AppId = getMARKETAPPID();
		long time = System.currentTimeMillis();
		int sid = 7;

		String key = sid + "|" + AppId + "|" + Me.getInstance().sitemid + "|" + sign_key + "|" + time;

		String sign = Sha1.Encrypt(key);

		Configuration config = getResources().getConfiguration(); // 获取语言环境
		String lc = "TW";
		// lc becomes HK only for a Hong Kong locale; any other country, for example US, leaves TW.
		if (config.locale.getCountry() != null && config.locale.getCountry().equals("HK")) {
			lc = "HK";
		}

		String url = PAY_CENTER_URL + "?app=cdd&sid=" + sid + "&appid=" + AppId + "&sitemid=" + Me.getInstance().sitemid + "&lc=" + lc + "&t=" + time + "&sig=" + sign;
		Log.i("grey_test", "url=" + url);

		return url;
	}

	/**
	 * Goes back one page and returns true when the WebView has history. It returns false when the
	 * view is not built yet or has no history, so the caller can handle back itself.
	 */
	public boolean webViewBack() {
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
			return true;
		} else {
			return false;
		}
	}
}
