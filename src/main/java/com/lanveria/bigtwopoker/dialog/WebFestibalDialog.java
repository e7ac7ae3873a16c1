/*
 * Shows a promotion web page inside a dialog and lets the page's JavaScript call back into the
 * game. The constructor sets up the window, looks up the views, then initValues configures the
 * WebView and loads ResultWebFestival's URL with an extra "api" parameter built from two dimension
 * values. WebViewClient callbacks show the progress bar while each page loads. The WebInterface
 * object, exposed to scripts as "AndroidClient", lets the page change the player's money, open the
 * store or feedback screen, or close the dialog.
 */
package com.lanveria.bigtwopoker.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.http.SslError;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.ButtonTouchStateListener;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.activity.FeedbackActivity;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.php.PHPRequest;
import com.lanveria.bigtwopoker.net.php.response.ResultWebFestival;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.bigtwopoker.util.ViewCompat;
import com.lanveria.cdd.R;

import java.util.TreeMap;

/**
 * 活动展示弹窗
 *
 */
public class WebFestibalDialog extends Dialog implements android.view.View.OnClickListener {
	private String TAG = "WebFestibalDialog";

	private Button closeBtn;
	private WebView webContent;
	private ProgressBar progressBar;

	public WebFestibalDialog(Context context) {
		super(context);
		// requestFeature must come before setContentView below, or Android throws; a ColorDrawable
		// built with no color is transparent, so only the layout's own background shows.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable());
		setCancelable(true);
		// The Back key can cancel the dialog, but taps outside it cannot.
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.web_festibal_layout);
		// findviews must run before initValues, which uses webContent and closeBtn.
		findviews();
		initValues();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebview() {
		
		WebSettings webSettings = webContent.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setDefaultFontSize(20);
		webSettings.setLayoutAlgorithm(LayoutAlgorithm.NORMAL);
		
		ViewCompat.setLayerType(webContent, View.LAYER_TYPE_SOFTWARE);
		ViewCompat.setCacheDrawBitmap(webContent,false);
		
		// Alpha 0 makes the WebView fully transparent, so pages without their own background show
		// the dialog layout behind them.
		webContent.setBackgroundColor(Color.argb(0,0, 0, 0));
		
		
		webContent.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				Log.d(TAG, "onPageStarted:"+url);
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Log.d(TAG, "onPageFinished:"+url);
				// INVISIBLE rather than GONE keeps the progress bar's layout space, so the page
				// does not shift when loading ends.
				progressBar.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				super.onReceivedSslError(view, handler, error);
				handler.cancel();
			}
		});
		
		// Scripts reach WebInterface under the global name AndroidClient; only methods annotated
		// @JavascriptInterface are callable.
		webContent.addJavascriptInterface(new WebInterface(),"AndroidClient");
		webContent.setWebChromeClient(new WebChromeClient(){
			// Alerts are confirmed at once with no UI, and returning true stops the WebView from
			// showing its own dialog.
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				result.confirm();
				return true;  
			}  
		});
		
		// Returning true consumes every long press, so the WebView's own long-press handling never
		// runs.
		webContent.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
				public boolean onLongClick(View v) {
					return true;
				}
			});
	}

	private void findviews() {
		closeBtn = (Button) findViewById(R.id.bt_close);
		webContent = (WebView) findViewById(R.id.web_content);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		ButtonTouchStateListener.$(closeBtn);
	}

	private void initValues() {
		initWebview();
		String url = ResultWebFestival.getURL(); 
		// The "&" joins onto a query already in the URL, e.g. "...?id=1" becomes
		// "...?id=1&api=<value>".
		webContent.loadUrl(url + "&"+getApi());
		closeBtn.setOnClickListener(this);
	}

	private String getApi(){
		// getDimension returns pixels as a float; the cast truncates, e.g. 836.7 becomes 836.
		int wadth = (int) App.res.getDimension(R.dimen.layx836);
		int height = (int) App.res.getDimension(R.dimen.layy556);
		// TreeMap keeps the keys sorted (web_h before web_w) when the map is passed to
		// PHPRequest.getAPI.
		TreeMap<String, Object> params = new TreeMap<String, Object>();
		params.put("web_w", String.valueOf(wadth));
		params.put("web_h", String.valueOf(height));
		String api = PHPRequest.getAPI(params, null);
		String ret = "api="+api;
		Log.d(TAG,"getApi:"+ret);
		return ret;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_close:
			dismiss();
			break;
			
		default:
			break;
		}
	}

	/**
	 * Unwraps ContextWrapper layers through getBaseContext until an Activity is found, since a
	 * dialog's context can wrap the Activity; it returns null if the chain ends first, e.g. at the
	 * application context.
	 */
	private static Activity findActivity(Context context) {
		while (context instanceof ContextWrapper) {
			if (context instanceof Activity) {
				return (Activity) context;
			}
			context = ((ContextWrapper) context).getBaseContext();
		}
		return null;
	}

	/**
	 * WebView calls these methods on its own background thread, not on the UI thread.
	 */
	class WebInterface{
		@JavascriptInterface
		public void setMoney(int money) {
			Log.d(TAG,"setMoney:"+money);
			Me.getInstance().setMoney(money);
		}
		@JavascriptInterface
		public void updateMoney(int money) {
			Log.d(TAG,"updateMoney:"+money);
			Me.getInstance().addMoney(money);
		}
		@JavascriptInterface
		public void toStore() {
			Log.d(TAG,"toStore");
			// The dialog is dismissed before the store opens; the slide transition is applied only
			// if an Activity lies behind the context.
			dismiss();
			Class<? extends Activity> clz = Util.getMarketClass();
			Context context = getContext();
			context.startActivity(new Intent(context,clz));
			Activity activity = findActivity(context);
			if (activity != null) {
				Util.overridePendingTransition(activity, R.anim.activity_in_right2left, R.anim.activity_out_right2left);
			}

		}
		@JavascriptInterface
		public void toTask() {
			Log.d(TAG,"toTask");
		}
		@JavascriptInterface
		public void toFeedback() {
			Log.d(TAG,"toFeedback");
			dismiss();
			Context context = getContext();
			context.startActivity(new Intent(context,FeedbackActivity.class));
			Activity activity = findActivity(context);
			if (activity != null) {
				Util.overridePendingTransition(activity, R.anim.activity_in_right2left, R.anim.activity_out_right2left);
			}
		}
		@JavascriptInterface
		public void close() {
			Log.d(TAG,"close");
			dismiss();
		}
		@JavascriptInterface
		public void beginAjax() {
			Log.d(TAG,"beginAjax");		
		}
		@JavascriptInterface
		public void endAjax() {
			Log.d(TAG,"endAjax");

		}
		
		
	}

}
