/*
 * Overlays one embedded WebView on the game activity and bridges its page with the Lua side.
 * getInstance returns a single shared object. newWebView builds the view from a JSON description,
 * tearing down any earlier one first, and delView or releaseInstance tear it down again. Page-load
 * callbacks drive a progress dialog and the isLoadPageFinished gate. Calls from the page go
 * through ActWorker.send and reach Lua as an onJSActWorkerMethodBeenCalled event. Lua reaches the
 * page through callActJSRenderMethodByLua, which runs renderCall in the page once it has finished
 * loading and is visible.
 */
package com.lanveria.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lanveria.app.core.HandlerManager;
import com.lanveria.cdd.R;
import com.lanveria.enginecdd.Game;
import com.lanveria.made.AppActivity;
import com.lanveria.util.JsonUtil;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EmbedWebView {
	
	/**
	 * Created lazily by getInstance and cleared by releaseInstance.
	 */
	private static EmbedWebView instance = null;
	/**
	 * Static, so at most one WebView exists at a time; newWebView and delView replace it and set
	 * it to null.
	 */
	private static WebView mWebView;
	private RelativeLayout mOutterLayout;
	private RelativeLayout mInnerLayout;
	/**
	 *label 加载等待 
	 * */
	ProgressDialog progressBar;
	
	/**
	 * Captured by init and used to turn a width and height into right and bottom padding.
	 */
	public static int mScreenHeight;
	public static int mScreenWidth;
	
	/**
	 * 页面加载是否完毕
	 * **/
	private boolean isLoadPageFinished=false;
	
	/**
	 * URL prefix that shouldOverrideUrlLoading lets through to the default WebView handling
	 * instead of loading it itself.
	 */
	public static String lanveriaSchemes="lanveria://ddz/";
	
	/**
	 * 记录后退  
	 * */
	boolean flag;
	
	
	/**
	 * Creates the instance on first use from Game.mActivity, so that activity must already be set.
	 */
	public static EmbedWebView getInstance() {  
        if (instance == null) {  
        	instance = new EmbedWebView(); 
        }  
        return instance; 
	} 
	
	/**
	 * Tears down any live view before dropping the instance, so the next getInstance starts fresh
	 * and re-reads the screen size.
	 */
	public static void releaseInstance() {  
        if (instance!= null) {  
        	instance.delView(null);
        }  
        
        instance = null; 
	} 
	
	private EmbedWebView() {
		init(Game.mActivity);
		mActWorker = new ActWorker();
	}
	
	/**
	 * Reads the display's pixel size into the static width and height that the padding math
	 * depends on.
	 */
	public void init(Activity activity) {
		Display dis = activity.getWindowManager().getDefaultDisplay();
		mScreenWidth = dis.getWidth();
		mScreenHeight = dis.getHeight();

	}
	
	
	/**
	 * Expects JSON with integer x, y and width and string url and tip. If any key is missing or
	 * not parseable, the method returns before touching the current view. The new view is then
	 * sized by padding inside two full-screen layouts added over the activity content.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public void newWebView(String para) {
		
		int mEditStartX = 0;
		int mEditStartY = 0;
		int mEditWidth = 0;
		String url = "";
		String progressBarText="";
		try {
			JSONObject mJson = new JSONObject(para);
			mEditStartX = mJson.getInt("x");
			mEditStartY = mJson.getInt("y");
			mEditWidth = mJson.getInt("width");
			url = mJson.getString("url");
			progressBarText=mJson.getString("tip");
		} catch (JSONException e) {
			return ;
		}
		
		
		// Removes the previous view and its layouts first, so repeated calls never stack overlays.
		delView(null);
		mWebView =new WebView(Game.mActivity){
			
			@Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				boolean consumed = false;
				if(keyCode == KeyEvent.KEYCODE_BACK)
				{
					if(Game.mActivity.mGLView != null)
					{
						Game.mActivity.mGLView.onKeyDown(keyCode, event);
						consumed = true;
					}
				}
				if(!consumed){
					consumed = super.onKeyDown(keyCode, event);
				}
				return consumed;
			}
		};
		
		
		
		mWebView.setId(R.id.id_embed_webview);
		mInnerLayout = new RelativeLayout(Game.mActivity);
		mInnerLayout.setId(R.id.id_embed_webview_innerlayout);
		mInnerLayout.addView(mWebView);
		// Right padding is screen width minus width minus x, and bottom padding is 0. For example,
		// a screen width of 1280 with x=100 and width=800 gives a right padding of 380, so the
		// page spans 800 pixels and runs to the bottom edge.
		mInnerLayout.setPadding(mEditStartX, mEditStartY, mScreenWidth-mEditWidth-mEditStartX, 0);
		
		
		mOutterLayout = new RelativeLayout(Game.mActivity);
		mOutterLayout.setId(R.id.id_embed_webview_outterlayout);
		mOutterLayout.addView(mInnerLayout);
		
		RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		
		// addContentView stacks the outer layout above the game view inside the content frame,
		// which is where removeAddedLayouts later finds it.
		Game.mActivity.addContentView(mOutterLayout, mLayoutParams);
		
		mWebView.setBackgroundColor(0);
		
		//设置overscroll模式
		try {
            // Called by reflection so the code still runs where setOverScrollMode is absent. It
            // passes mode value 2, and any failure is ignored.
            Method method = mWebView.getClass().getMethod("setOverScrollMode", Integer.TYPE);
            method.invoke(mWebView, 2);
        } catch (NoSuchMethodException nme) {    
        } 
        catch(Exception e){  
        } 
		
		
		// 加载提示框
		progressBar = new ProgressDialog(Game.mActivity);
		// A blank or missing tip falls back to the built-in loading string.
		if(progressBarText==null||progressBarText.trim().equals("")){
			 progressBarText= Game.mActivity.getString(R.string.embed_webview_loading);
		}
		progressBar.setMessage(progressBarText);
		
		WebSettings settings = mWebView.getSettings();
	    settings.setJavaScriptEnabled(true); 
	    settings.setSupportZoom(false);
	    settings.setLoadWithOverviewMode(true);
	    settings.setBuiltInZoomControls(false);
	    settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		
		// Page start and finish drive both the loading dialog and isLoadPageFinished, which
		// callActJSRenderMethod checks before calling into the page.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// 关闭提示信息
				hideLoading();
				isLoadPageFinished=true;
				
				if(view.getVisibility() == View.VISIBLE)
				{
					view.requestFocus();
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// 显示提示信息
				showLoading();
				isLoadPageFinished=false;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// 关闭提示信息
				hideLoading();
				// 清空页面
				mWebView.loadUrl("");
				Toast.makeText(Game.mActivity, Game.mActivity.getString(R.string.embed_webview_load_activity_failed),Toast.LENGTH_SHORT).show();
			}
			
			/**
			 * 重写重定向机制
			 * */
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean override=false;
				if(url.indexOf(EmbedWebView.lanveriaSchemes)!=0){
					view.loadUrl(url);
					isLoadPageFinished=false;
					override=true;
				}
				return override;
			}
		});
		

		setActJSInterface();
		
		setCustomWebChromeClient();
		
		mWebView.setVisibility(View.VISIBLE);
		Log.d("newWebView",url);
		mWebView.loadUrl(url);
	}
	
	
	/**
	 * Unlike newWebView, this also sets bottom padding. For example, a screen height of 720 with
	 * y=50 and h=600 leaves 70 pixels below the page.
	 */
	public void changeWebViewPosAndSize(int x, int y, int w, int h) {
		mInnerLayout.setPadding(x, y, mScreenWidth-w-x, mScreenHeight-h-y);
	}
	
    /**
     * Reflection avoids a compile-time dependency on setLayerType. It passes layer type 1 with no
     * Paint, and any failure is ignored.
     */
    @SuppressWarnings("unchecked")
	public static void setLayerType(WebView webview) {
        try {
	          @SuppressWarnings("rawtypes")
			Class[] px = {int.class, Paint.class};
	          Method func = WebView.class.getMethod("setLayerType", px);
	          if (func != null) {
	            Object[] ox = {1, null};
	            func.invoke(webview, ox);
	          }
        } catch (Exception localException) {}
    }
	
	/**
	 * Safe to call when no view exists; it still hides the dialog and resets the load flag. The
	 * parameter is ignored.
	 */
	public void delView(String poara) {
		hideLoading();
		if(mWebView!=null){
			mWebView.setVisibility(View.GONE);
			 removeAddedLayouts();
			 // The view is taken out of the content frame before destroy(), since WebView.destroy
			 // is meant for a view no longer attached to the window.
			 mWebView.destroy();
		}
		isLoadPageFinished=false;
		mWebView=null;
	}
	
	/**
	 * 清除布局
	 */
	private void removeAddedLayouts()
	{
		try {
		    // The activity's content view is a FrameLayout, so casting it lets the outer overlay
		    // be removed; any failure leaves the layout fields as they were.
		    FrameLayout parentLayout =  (FrameLayout) Game.mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
		    parentLayout.removeView(mOutterLayout);
		    mOutterLayout = null;
		    mInnerLayout = null;
		} catch (Exception e) {
		    // Failed to remove layout. Ignored
		}
	}
	
	
	/**
	 * Reads the url key from the JSON, then shows the existing view and loads that url; it does
	 * nothing when there is no view.
	 */
	public void setWebViewUrl(String data) {
		String url =null;
		try {
			JSONObject jsonResult= new JSONObject(data);
			url = jsonResult.getString("url");
		} catch (JSONException e) {
		}
		if (mWebView != null) {
			mWebView.setVisibility(View.VISIBLE);
			mWebView.loadUrl(url);
			return ;
		}
	}
	
	
	
	public boolean canGoBackWebView(){
		return (mWebView != null) && mWebView.canGoBack();
	}
	
	/**
	 * flag is set before the task is posted, and the task reads it on the Lua thread. Lua is told
	 * with State 0 only when there was no history to go back to.
	 */
	public void goBackWebView(){
		if(canGoBackWebView()){
			mWebView.goBack();
			flag=true;
		}else{
			flag=false;
		}
		//后退 后  反馈lua 
		Game.mActivity.runOnLuaThread(new Runnable() {
			@Override
			public void run() {
				if(!flag){
					TreeMap<String, Object> cdata = new TreeMap<String, Object>();
					cdata.put("State", 0);
					JsonUtil json = new JsonUtil(cdata);
					String mString = json.toString();
					HandlerManager.getHandlerManager().luaCallEvent("GoBackWebViewUrl", mString);
				}
			}
		});
	}
	
	public void showView() {
		if (mWebView != null) {
			mWebView.setVisibility(View.VISIBLE);
			return ;
		}
	}
	

	
	public void hideView() {
		if (mWebView != null) {
			mWebView.setVisibility(View.GONE);
			return ;
		}
	}
	 
	
  //loading
	public boolean isLoading(){
		// Reads as loading when no dialog has been built yet, that is, before the first
		// newWebView.
		return progressBar==null||progressBar.isShowing();
	}
	
	public void showLoading(){
		// progressBar is only created in newWebView, so this relies on newWebView having run
		// first.
		if(!progressBar.isShowing()){
			progressBar.show();
		}
	}
	
	public void hideLoading(){
		if(progressBar!=null&&progressBar.isShowing()){
			progressBar.dismiss();
		}
	}
	
	
	/**
	 * js接口对象
	 * */
	private final ActWorker mActWorker;
	
	private void setActJSInterface() {
		if(mWebView!=null){
			// Exposes mActWorker to page scripts under the name ActWorker, so a page can call
			// ActWorker.send(...).
			mWebView.addJavascriptInterface(mActWorker, ActWorker.NAME);
		}
	}
	
	
	private final class CustomWebChromeClient extends WebChromeClient {
		
	}
	
	/**
	 * 设置WebChromeClient
	 */
	private void setCustomWebChromeClient() {
		mWebView.setWebChromeClient(new CustomWebChromeClient());
	}
	
	/**
	 * 供js调用的接口
	 */
	private final class ActWorker {
		
		public static final String NAME = "ActWorker";
		
		/**
		 * The only method the page can reach. WebView invokes it off the UI thread, and it
		 * forwards the string toward Lua.
		 */
		@JavascriptInterface
		public void send(String param) {
			onJSActWorkerMethodCalled(param);
		}
	}
	
	/**
	 * web to lua  
	 * 
	 * */
	private void onJSActWorkerMethodCalled(final String param) {
		onJSActWorkerMethodBeenCalled(param);
	}
	
	
	
	protected void onJSActWorkerMethodBeenCalled(String param) {
		String argument = param;
		// A null or empty string from the page becomes an empty param, so Lua always receives JSON
		// shaped like {"param": ...}.
		if(TextUtils.isEmpty(param)){
			argument="";
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("param", argument);
		// The event is posted to the Lua thread rather than raised from the JavaScript bridge
		// thread.
		AppActivity.mActivity.runOnLuaThread(new Runnable() {
			@Override
			public void run() {
				HandlerManager.getHandlerManager().luaCallEvent("onJSActWorkerMethodBeenCalled",
						new JsonUtil(map).toString());
			}
		});
	}
	
	
	/**
	 * Expects JSON with a string param key. Parse failures and any other exception are swallowed,
	 * so nothing reaches the page.
	 */
	public  void callActJSRenderMethodByLua(String mJsonParam){
		try {
			JSONObject mJson = new JSONObject(mJsonParam);
		    String jsonString = mJson.getString("param");
		    callActJSRenderMethod(jsonString);
		} catch (JSONException e) {
			
		} catch(Exception e){
			
		}
	}
	
	/**
	 * lua to web
	 * @param param
	 */
	private void callActJSRenderMethod(String param) {
		
		if (mWebView != null ) {
			// Calls are dropped while the view is hidden or a page is still loading.
			if(mWebView.getVisibility()==View.VISIBLE&&isLoadPageFinished){
				// JSONObject.quote turns the text into a JavaScript string literal. For example,
				// {"a":1} becomes javascript:renderCall("{\"a\":1}").
				mWebView.loadUrl(JS_CALLBACK_METHOD_PRE+JSONObject.quote(param)+JS_CALLBACK_METHOD_POST);
			}
		}
	}
	
	private static final String JS_CALLBACK_METHOD_PRE 		 = "javascript:renderCall(";
	private static final String JS_CALLBACK_METHOD_POST 		 = ")";
}
