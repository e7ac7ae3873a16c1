/*
 * Hosts a WebView for an activity page. With a "web_url" extra it loads that URL plus an api
 * parameter sized from dimension resources; without one it POSTs an api body sized to 90% of the
 * screen to an address chosen by Config. Page script calls back through WebInterface, registered
 * as "AndroidClient", to change Me's money, open the store or feedback screens, close the page, or
 * toggle the progress bar. Back presses walk the WebView history first, and before closing they
 * ask the hall to refresh its money display.
 */
package com.lanveria.bigtwopoker.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.ButtonTouchStateListener;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.net.Config;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.php.PHPRequest;
import com.lanveria.bigtwopoker.net.socket.hall.HallInviteHandler;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.bigtwopoker.util.ViewCompat;
import com.lanveria.cdd.R;

import java.util.TreeMap;

public class WebFestivalActivity extends BaseActivity{
	private static final String TAG = "WebActivity";
	private WebView webView;
	private ImageButton btnBack;
	private ProgressBar progressBar;
	private FrameLayout layout;
	/**
	 * Stays empty when there are no extras, and becomes null if the bundle lacks the key; onCreate
	 * and changeWebContentLayout treat both cases alike.
	 */
	private String url = "";//网页地址
	private String loadUrl = "";
	
	@TargetApi(5)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			url = bundle.getString("web_url");
		}
		Thread.currentThread().setName("UIThread");
		setContentView(R.layout.web_festival);
		layout = (FrameLayout) findViewById(R.id.web_content);
		webView = (WebView) findViewById(R.id.webView);
		btnBack = (ImageButton)findViewById(R.id.btn_back);
		btnBack.setOnClickListener(this);
		ButtonTouchStateListener.$(btnBack);
		progressBar = (ProgressBar)findViewById(R.id.progressBar);
		initWebview();
		if (url != null && !url.equals("")) {
			// The api part is joined with "&", so a url like "…?a=1" becomes "…?a=1&api=…".
			webView.loadUrl(url + "&" + getSingleApi());
		}else {
			if(Config.isWebFestivalOnlineEnv){
				loadUrl = Config.URL;
			}else {
				loadUrl = "http://192.168.200.69/operating/web/index.php?m=activities&p=index&appid=6000";
			}
			// The api string is sent as the raw POST body, encoded with the platform default
			// charset.
			webView.postUrl(loadUrl, getApi().getBytes());
		}
	}
	private String getSingleApi() {
		int webWidth = (int) App.res.getDimension(R.dimen.layx836);
		int webHeight = (int) App.res.getDimension(R.dimen.layy556);
		// A TreeMap keeps the keys sorted (web_h before web_w), so getAPI always sees them in the
		// same order.
		TreeMap<String, Object> map = new TreeMap<String, Object>();
		map.put("web_w", String.valueOf(webWidth));
		map.put("web_h", String.valueOf(webHeight));
		String api =  "api=" + PHPRequest.getAPI(map, null);
		Log.d(TAG, "getApi:" + api);
		return api;
	}
	@Override
	protected void onResume() {
		super.onResume();
		HallInviteHandler.setInviteObserver(new HallInviteHandler.SimpleInviteObserver(this));
	}
	@Override
	protected void onPause() {
		super.onPause();
		if(isFinishing()){
			HallInviteHandler.setInviteObserver(null);
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	private void initWebview(){
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setLoadsImagesAutomatically(true);
		// 设置默认字体大小
		settings.setDefaultFontSize(20);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		ViewCompat.setLayerType(webView, View.LAYER_TYPE_SOFTWARE);
		ViewCompat.setCacheDrawBitmap(webView, false);
		// A fully transparent background lets the layout behind the page show through.
		webView.setBackgroundColor(Color.argb(0, 0, 0, 0));// 设置webview背景色为透明
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				Log.d(TAG,"onPageStarted:" + url);
				// Shown while a page loads and hidden when it finishes; beginAjax and endAjax do
				// the same for in-page requests.
				progressBar.setVisibility(View.VISIBLE);
				changeWebContentLayout(webView);
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Log.d(TAG, "onPageFinished:" + url);
				progressBar.setVisibility(View.INVISIBLE);
				changeWebContentLayout(webView);
			}
			
			@TargetApi(8)
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				super.onReceivedSslError(view, handler, error);
				// Any certificate error stops the load.
				handler.cancel();
			}
		});
		// Page script reaches the WebInterface methods under this name; on newer platforms only
		// methods marked @JavascriptInterface are exposed.
		webView.addJavascriptInterface(new WebInterface(), "AndroidClient");
		webView.setWebChromeClient(new WebChromeClient(){
			//webview alert替换
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				// The alert appears as the app's own dialog, and confirming at once lets the
				// script carry on.
				showAlert(true, getString(R.string.market_tips), message);
				result.confirm();
				return true;
			}
		});
		//webView长按无反应
	 	webView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Returning true consumes long presses, so the WebView shows no selection or
				// context menu.
				return true;
			}
		});
	}
	
	/**
	 * Script calls arrive on a WebView background thread, which is why beginAjax and endAjax use
	 * post to change the progress bar.
	 */
	class WebInterface{
		@JavascriptInterface
		public void setMoney(int money){
			Log.d(TAG, "setMoney:"+money);
			// setMoney passes the value to Me.setMoney, while updateMoney below passes its amount
			// to Me.addMoney.
			Me.getInstance().setMoney(money);
		}
	
		@JavascriptInterface
		public void updateMoney(int money){
			Log.d(TAG, "updateMoney:"+money);
			Me.getInstance().addMoney(money);
		}

		@JavascriptInterface
		public void toStore() {
			Log.d(TAG, "toStore");
			Class<? extends Activity> clz = Util.getMarketClass();
			startActivity(new Intent(WebFestivalActivity.this, clz));
			Util.overridePendingTransitionOpen(WebFestivalActivity.this);
		}
		
		@JavascriptInterface
		public void toTask(){
			Log.d(TAG, "toTask");
		}
		
		@JavascriptInterface
		public void toFeedback(){
			Log.d(TAG, "toFeedback");
			startActivity(new Intent(WebFestivalActivity.this, FeedbackActivity.class));
			Util.overridePendingTransitionOpen(WebFestivalActivity.this);
		}
		
		@JavascriptInterface
		public void close(){
			Log.d(TAG, "close");
			finish();
			Util.overridePendingTransitionClose(WebFestivalActivity.this);
		}
		
		@JavascriptInterface
		public void beginAjax(){
			Log.d(TAG, "beginAjax");
			post(new Runnable() {
				
				@Override
				public void run() {
					progressBar.setVisibility(View.VISIBLE);
				}
			});
		}
		
		@JavascriptInterface
		public void endAjax(){
			Log.d(TAG, "endAjax");
			post(new Runnable() {
				
				@Override
				public void run() {
					progressBar.setVisibility(View.INVISIBLE);
				}
			});
		}
	}
	
	private String getApi(){
		DisplayMetrics dm = this.getResources().getDisplayMetrics();
		// For example, a 1280x720 display gives web_w 1152 and web_h 648, with fractions
		// truncated.
		int width = (int) (dm.widthPixels * 0.9);
		int height = (int) (dm.heightPixels * 0.9);
		TreeMap<String, Object> map = new TreeMap<String, Object>();
		map.put("web_w", String.valueOf(width));
		map.put("web_h", String.valueOf(height));
		String api = "m=activities&api=" + PHPRequest.getAPI(map, null);
		Log.d(TAG, "getApi:"+api);
		return api;
	}
	
	@Override
	public void onBackPressed() {
		if(webView.canGoBack()){
			webView.goBack();
			// canGoBack may have changed after stepping back, so the top margin is recomputed.
			changeWebContentLayout(webView);
		}else{
			HallActivity hall = App.getHallActivity();
			if(hall != null){
				// On the final close the hall's bottom fragment refreshes its money, picking up
				// changes made by the page through WebInterface.
				hall.bottomFragment.updateMoney();
			}
			finish();
			Util.overridePendingTransitionClose(this);
		}
	}
	
	/**
	 * 根据来的url改变web的显示状态
	 * @param view
	 */
	private void changeWebContentLayout(WebView view){
		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)layout.getLayoutParams();
		// Example: opened without a url and still on the first page, the content gets a top margin
		// equal to the layx83 dimension; once a second page is loaded, canGoBack is true and the
		// margin drops to 0.
		if((url != null && !url.equals("")) || webView.canGoBack()){
			layoutParams.setMargins(0, 0, 0, 0);
		}else{
			layoutParams.setMargins(0, (int)getResources().getDimension(R.dimen.layx83), 0, 0);
		}
		layout.setLayoutParams(layoutParams);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// The on-screen back button closes at once, without stepping through history as
			// onBackPressed does.
			finish();
			Util.overridePendingTransitionClose(this);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		webView.destroy();
	}
}
