/*
 * Shows a payment web page inside the shop. The constructor builds a JavaScript-enabled WebView on
 * the shop view's context, and showPage loads the current URL, which redirect may replace
 * beforehand. The WebViewClient keeps every link inside this view and ties the shared progress
 * dialog to page start and page finish.
 */
package com.lanveria.payment.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanveria.payment.R;
import com.lanveria.payment.util.BDebug;
import com.lanveria.payment.util.BProgressDialogUtil;

/**
 * 网页支付：在商城的商品区显示支付页面，载入时显示进度框
 */
public class WebPay {
	static final String tag = WebPay.class.getSimpleName();

	private Context mContext;
	private WebView mWebView;
	private String mChannel;
	private String mUrl;

	public WebPay(LanveriaPayDView payView, String channel, String url) {
		mContext = payView.getView().getContext();
		mChannel = channel;
		mUrl = url;
		mWebView = new WebView(mContext);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps navigation inside this WebView
				// instead of handing the link to another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				BProgressDialogUtil.showDialog(mContext, mContext.getString(R.string.msg_loading_pay_webpage));
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				BProgressDialogUtil.closeDialog(mContext);
			}
		});
	}

	public View getContentView() {
		return mWebView;
	}

	/**
	 * 换一个支付页面，下次 showPage 时载入
	 */
	public void redirect(String url) {
		mUrl = url;
	}

	public void showPage() {
		BDebug.d(tag, mChannel + ": " + mUrl);
		mWebView.loadUrl(mUrl);
	}
}
