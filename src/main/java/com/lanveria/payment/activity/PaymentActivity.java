/*
 * Shows a payment web page full screen in a WebView under a title bar. onCreate reads the address
 * and orientation from the launching intent's extras, builds the layout, configures the WebView
 * and loads the address behind a progress dialog. The page can call back through a JavaScript
 * object registered as "ByPayment". JavaScript alerts and confirms appear as native dialogs whose
 * buttons resolve the waiting JsResult. The progress dialog closes when a page finishes, when an
 * error is reported or when a 60-second timer fires. The close button and the Back key both open
 * an exit dialog whose OK button finishes the activity.
 */
package com.lanveria.payment.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lanveria.payment.R;
import com.lanveria.payment.activity.web.ISysProcess;
import com.lanveria.payment.activity.web.SysProcessImpl;
import com.lanveria.payment.pay.common.LanveriaPayResultCodes;
import com.lanveria.payment.pay.interfaces.ByPayCallback;
import com.lanveria.payment.pdata.PayDataUtility;
import com.lanveria.payment.util.BConstant;
import com.lanveria.payment.util.BDebug;
import com.lanveria.payment.util.BDialogUtil;
import com.lanveria.payment.util.BProgressDialogUtil;

import java.util.HashMap;

public class PaymentActivity extends Activity implements ByPayCallback {

    /**
     * Log tag used by onDestroy.
     */
    static final String tag = PaymentActivity.class.getSimpleName();

    protected WebView mWebView;
    protected Handler mHandler = new Handler();

    protected View titleBar;

    /**
     * URL from the "address" extra. If the extra is absent it stays null, and loadUrl then shows
     * the progress dialog and starts the timer but loads nothing.
     */
    protected String mAddress;
    protected ISysProcess mSysProcess;

    /**
     * Held in a field so the load timeout can call its onReceivedError directly.
     */
    protected GapViewClient mGapViewClient;

    /**
     * "0" requests landscape and any other value, including null, requests portrait. It is reset
     * to "0" when the extra is absent.
     */
    protected String orientation = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Layout and WebView setup run only when BConstant has a parameter map. Otherwise only a
        // toast is shown and no content view is set, so mWebView and titleBar stay null.
        if (BConstant.getParameterMap() == null) {
            Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
        } else {
            getParameter();
            initLayout();
            initSetting();
        }
    }

    protected void getParameter() {
        // Assumes the launching intent carries extras, since getExtras() returns null when it has
        // none.
        Bundle bundle = getIntent().getExtras();
        if (bundle.containsKey("address")) {
            mAddress = getIntent().getExtras().getString("address");
        }
        if (bundle.containsKey("orientation")) {
            orientation = getIntent().getExtras().getString("orientation");
        } else {
            orientation = "0";
        }
    }

    protected void initLayout() {
        // Window features have to be requested before setContentView below. The no-title feature
        // was also requested in onCreate.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(getBaseLayout());
        BDebug.d("orientation", "   " + orientation);
        // For example, an "orientation" extra of "1" gives portrait, and a missing extra gives
        // landscape.
        if ("0".equals(orientation))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Starts from a copy of the current attributes and changes only width and height, so the
        // fullscreen flag set above is kept.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
    }

    /*
     * Title bar with close button and title image, followed by the WebView.
     */
    protected View getBaseLayout() {

        // The WebView is created here, so initSetting must run after this method.
        mWebView = new WebView(this);

        titleBar = new RelativeLayout(this);
        titleBar.setBackgroundResource(R.drawable.title_bg);
        RelativeLayout.LayoutParams lpButton = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The close button is pinned to the right edge and the title image is centred, and they
        // overlap if the bar is narrow.
        lpButton.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ((ViewGroup) titleBar).addView(getRightButton(), lpButton);

        RelativeLayout.LayoutParams lpImage = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lpImage.addRule(RelativeLayout.CENTER_IN_PARENT);
        ((ViewGroup) titleBar).addView(getImageView(), lpImage);

        LinearLayout parentLL = new LinearLayout(this);
        parentLL.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The title bar takes its wrapped height. The WebView gets MATCH_PARENT height and so
        // fills the rest of the vertical layout.
        parentLL.addView(titleBar, llp);

        LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        parentLL.addView(mWebView, llp1);

        return parentLL;
    }

    protected View getRightButton() {
        Button bn = new Button(this);
        bn.setBackgroundResource(R.drawable.close_btn_normal);
        bn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Asks for confirmation through exit() instead of finishing at once.
                exit();
            }
        });
        bn.setGravity(Gravity.CENTER);
        return bn;
    }

    protected View getImageView() {
        ImageView iv = new ImageView(this);
        iv.setBackgroundResource(R.drawable.title_text);
        return iv;
    }

    /*
     * Configures the WebView, exposes the JavaScript bridge and loads the address.
     */
    protected void initSetting() {
        // GapClient turns script dialogs into native ones. GapViewClient closes the progress
        // dialog on finish or error.
        mWebView.setWebChromeClient(new GapClient());
        mGapViewClient = new GapViewClient();
        mWebView.setWebViewClient(mGapViewClient);
        mWebView.setInitialScale(100);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.requestFocusFromTouch();

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setNeedInitialFocus(false);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);

        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setDatabasePath(this.getApplicationContext()
                .getDir("database", Context.MODE_PRIVATE).getPath());
        // LOAD_NO_CACHE makes each load go to the network instead of the WebView cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        mSysProcess = new SysProcessImpl(this, mHandler);
        // Scripts see mSysProcess as the global object ByPayment. It is built with this activity
        // and the shared main-thread handler.
        mWebView.addJavascriptInterface(mSysProcess, "ByPayment");

        // The bridge is registered before the first load so the first page can already use it.
        loadUrl(mAddress);

    }

    protected void loadUrl(String address) {
        showProgress();

        // The timer runs on the main thread 60000 ms after each loadUrl call. It stops loading,
        // closes the dialog and reports ERROR_CONNECT for mAddress through mGapViewClient.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                BDebug.w("loadUrl", "timeout ----------------");
                // Any exception thrown during the timeout work is printed and swallowed, so it
                // does not reach the handler's looper.
                try {
                    mWebView.stopLoading();
                    stopProgress();
                    mGapViewClient.onReceivedError(mWebView,
                            WebViewClient.ERROR_CONNECT,
                            "The connection to the server was unsuccessful.",
                            mAddress);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, 60000);

        if (address != null) {
            mWebView.loadUrl(address);
        }
    }

    protected void showProgress() {
        // The dialog text comes from BConstant.getYeMianAlert with the key "ymalert".
        BProgressDialogUtil.showDialog(this,
                BConstant.getYeMianAlert(this, "ymalert"));
    }

    protected void stopProgress() {
        BProgressDialogUtil.closeDialog(this);
    }

    /**
     * Returns null when onCreate skipped setup.
     */
    public WebView getWebView() {
        return mWebView;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        BDebug.i(tag, "PaymentActivity.onDestroy()");

        // Each destroy records a "reback" entry with two empty values through PayDataUtility.
        PayDataUtility.addPayData("reback", "", "");
    }

    @Override
    public void finish() {
        // Because finish is overridden, each finish of this activity reports RESULT_FIRST_USER to
        // the caller, whatever triggered it.
        setResult(Activity.RESULT_FIRST_USER);
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * GONE, unlike INVISIBLE, frees the bar's height for the WebView. Nothing happens when the bar
     * was never built.
     */
    public void hideTitleBar() {
        BDebug.d("hideTitleBaractivity", " hideTitleBar-----  ");
        if (titleBar != null) {
            titleBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPaySuccess(LanveriaPayResultCodes code, String msg) {

    }

    @Override
    public void onPayFailure(LanveriaPayResultCodes code, String msg) {

    }

    @Override
    public void onOrderCreated(String orderId, String pmode,
            HashMap<?, ?> paramsMap) {

    }

    class GapClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                final JsResult result) {
            BDebug.d("", url + "  " + message);

            // Once the activity is finishing no dialog is shown, and returning true keeps the
            // WebView from showing its own alert.
            if (PaymentActivity.this == null
                    || PaymentActivity.this.isFinishing()) {
                return true;
            }
            // OK confirms and cancel cancels. The script's blocking alert() returns only after one
            // of them resolves the result.
            DialogInterface.OnClickListener ok = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm();
                }
            };

            DialogInterface.OnClickListener cancel = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.cancel();
                }
            };
            BDialogUtil.createDialog(PaymentActivity.this, "", message, ok,
                    cancel).show();
            return true;
        }

        /**
         * Uses the same dialog as onJsAlert but without the finishing check. OK makes the script's
         * confirm() return true and cancel makes it return false.
         */
        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                final JsResult result) {
            BDebug.d("onJsConfirm", url + "  " + message);
            DialogInterface.OnClickListener ok = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm();
                }
            };

            DialogInterface.OnClickListener cancel = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.cancel();
                }
            };
            BDialogUtil.createDialog(PaymentActivity.this, "", message, ok,
                    cancel).show();
            return true;

        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message,
                String defaultValue, JsPromptResult result) {
            BDebug.d("onJsPrompt --- 1", url + "  " + message + "  "
                    + defaultValue);
            // Returning false leaves the prompt to the WebView's default handling.
            return false;
        }
    }

    class GapViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            BDebug.d("shouldOverrideUrlLoading --- 1", url + "  ");
            // The default returns false, so the WebView loads every link itself.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            BDebug.d("onPageStarted --- 1", url + "  ");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            BDebug.d("onPageFinished --- 1", url + "  ");
            // Closes the dialog opened by showProgress whenever any page finishes loading.
            stopProgress();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                String description, String failingUrl) {
            BDebug.d("onReceivedError --- 1", description + "  " + failingUrl);
            // Also reached from the loadUrl timeout with ERROR_CONNECT. It only logs and closes
            // the dialog, so the page is not replaced.
            BProgressDialogUtil.closeDialog(PaymentActivity.this);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                SslError error) {
            // do not proceed on SSL errors
            BDebug.d("onReceivedSslError --- 1", handler + "  ");
            handler.cancel();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        System.out.println("onKeyDown  ");
        // exit() always returns true, so Back never reaches the default handling and shows the
        // exit dialog instead.
        if (keyCode == KeyEvent.KEYCODE_BACK && exit()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    /**
     * The dialog has an empty title and message, and null is passed as the second listener. Only
     * OK finishes the activity.
     */
    protected boolean exit() {
        DialogInterface.OnClickListener ok = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        };
        BDialogUtil.createDialog(this, "",
                "", ok, null).show();
        return true;
    }
}
