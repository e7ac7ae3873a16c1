/*
 * Base for the app's full-screen activities: it records the thread that ran onCreate and refuses
 * to start work from any other thread, shares one reusable progress dialog between the
 * showProgressDialog overloads, executeAsyncRunner and executePHPRequest, and keeps weak
 * references to the PHP requests it started. Lifecycle callbacks keep actState current and report
 * pause and resume to MobclickAgent. A pause while finishing cancels every still-reachable request
 * and drops the dialog. Me's state is written into the saved Bundle and read back in onCreate.
 * Subclasses must call super.onCreate before using post, postDelay or the request helpers, because
 * handler, requests and currentThread are only set there.
 */
package com.lanveria.bigtwopoker.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Toast;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.AsyncRunner;
import com.lanveria.bigtwopoker.ProgressDlg;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.php.request.AbstractPHPRequest;
import com.lanveria.bigtwopoker.util.EventBroadCaster;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.bigtwopoker.util.view.GoldDropAnimationView;
import com.lanveria.cdd.R;
import com.facebook.Settings;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {
	private Handler handler;
	private Thread currentThread;
	private ProgressDlg progressDlg;

	/**
	 * Weak references keep this list from holding finished requests in memory. Entries leave only
	 * through a dialog cancel or a finishing pause.
	 */
	private List<WeakReference<AbstractPHPRequest<?>>> requests;
	/**
	 * Starts as dead until onCreate sets running.
	 */
	private ActivityState actState = ActivityState.dead;

	public ActivityState getActivityState() {
		return actState;
	}

	public enum ActivityState {
		dead, running, paused, stop
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Restores only when there is saved state and mid is 0, so a non-zero mid already in
		// memory is never replaced by the Bundle copy.
		if (savedInstanceState != null && Me.getInstance().mid == 0) {
			Me.getInstance().restore(savedInstanceState);
		}

		// requestFeature has to run before any content view is set, which is why subclasses call
		// super.onCreate before setContentView.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
		requests = new ArrayList<WeakReference<AbstractPHPRequest<?>>>();
		handler = new Handler();
		// executeAsyncRunner and executePHPRequest compare against this thread and throw a
		// RuntimeException when called from any other.
		currentThread = Thread.currentThread();
		currentThread.setName("BaseActivityThread");
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		actState = ActivityState.running;
	}
	
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Me.getInstance().save(outState);
	}

	public ProgressDlg showProgressDialog(String message) {
		return showProgressDialog(message, false);
	}

	/**
	 * Returns null while finishing. Otherwise the single progressDlg is reused, so a second call
	 * only updates the message and cancelable flag of the dialog already shown.
	 */
	public ProgressDlg showProgressDialog(String message, boolean cancelable) {
		ProgressDlg result = null;
		if (!isFinishing()) {
			if (progressDlg == null)
				progressDlg = new ProgressDlg(this);
			progressDlg.setCancelable(cancelable);
			progressDlg.setMessage(message);
			progressDlg.show();
			result = progressDlg;
		}
		return result;
	}

	public boolean isProgressDialogShowing() {
		return progressDlg != null && progressDlg.isShowing();
	}

	/**
	 * Exceptions from dismiss are swallowed. The field is nulled either way, so the next show
	 * builds a new dialog.
	 */
	public void dismissProgressdialog() {
		if (progressDlg != null) {
			try {
				progressDlg.dismiss();
			} catch (Exception e) {
				;
			}
			progressDlg = null;
		}
	}

	/**
	 * Does nothing when no dialog exists. Otherwise it forces the dialog cancelable, whatever flag
	 * showProgressDialog was given.
	 */
	public void setProgressDialogOnCancelgListener(OnCancelListener listener) {
		if (progressDlg != null) {
			progressDlg.setCancelable(true);
			progressDlg.setOnCancelListener(listener);
		}
	}

	public void executeAsyncRunner(String progressDialogMessage, final AsyncRunner runner, boolean cancelable) {
		if (!isFinishing()) {
			if (Thread.currentThread() != currentThread) {
				throw new RuntimeException("只能在主线程调用此方法");
			}
			// The dialog is shown first so that the cancel listener set next attaches to the
			// dialog now on screen.
			showProgressDialog(progressDialogMessage, cancelable);
			if (cancelable) {
				setProgressDialogOnCancelgListener(new OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						runner.cancel();
					}
				});
			}
			runner.execute();
		}
	}

	/**
	 * 执行php request
	 * 
	 * @param digCancelable
	 *            显示进度对话框时是否可以取消网络请求
	 */
	public void executePHPRequest(String processDialogMessage, final AbstractPHPRequest request, boolean digCancelable) {
		if (!isFinishing()) {
			if (Thread.currentThread() != currentThread) {
				throw new RuntimeException("只能在主线程调用此方法");
			}

			final WeakReference<AbstractPHPRequest<?>> requestRef = new WeakReference<AbstractPHPRequest<?>>(request);
			if (processDialogMessage != null)
				showProgressDialog(processDialogMessage, digCancelable);
			// A listener is attached only when a dialog was actually shown; a null message means
			// no dialog.
			if (digCancelable && processDialogMessage != null) {
				setProgressDialogOnCancelgListener(new OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						request.cancel();
						requests.remove(requestRef);
					}
				});
			} else if (progressDlg != null) {
				progressDlg.setOnCancelListener(null);
			}
			request.execute();
			// Tracked after execute so that a finishing pause can cancel the request.
			requests.add(requestRef);
		}
	}

	public void post(Runnable runnable) {
		handler.post(runnable);
	}

	public void postDelay(Runnable r, long delayMillis) {
		handler.postDelayed(r, delayMillis);
	}

	public Dialog showAlert(boolean cancelable, String title, String message) {
		return Util.showAlert(this, cancelable, title, message);
	}

	public Dialog showAlert(int string) {
		return showAlert(App.res.getString(string));
	}

	/**
	 * Returns null instead of showing anything when the activity is finishing.
	 */
	public Dialog showAlert(String message) {
		return !isFinishing() ? Util.showAlert(this, true, null, message) : null;
	}

	public Dialog showAlert(boolean cancelable, String title, String message, View.OnClickListener positiveListener,
			View.OnClickListener negativeListener) {
		return !isFinishing() ? Util.showAlert(this, cancelable, title, message, null, positiveListener, null,
				negativeListener) : null;
	}

	public Dialog showAlert(boolean cancelable, String title, String message, View.OnClickListener positveListener) {
		return isFinishing() ? null : Util.showAlert(this, cancelable, title, message, positveListener);
	}

	public AlertDialog showAlert(String title, String[] items, DialogInterface.OnClickListener listener) {
		return isFinishing() ? null : Util.showAlert(this, title, items, listener);
	}

	public void showToast(String text, int length) {
		Toast.makeText(this, text, length).show();
	}

	public void showToast(int string) {
		showToast(getString(string));
	}

	public void showToast(String text) {
		showToast(text, Toast.LENGTH_SHORT);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		actState = ActivityState.paused;
		// A pause while finishing is treated as death. Entries are null-checked because the
		// collector may already have cleared them.
		if (isFinishing()) {
			actState = ActivityState.dead;
			for (int i = 0; i < requests.size(); i++) {
				WeakReference<AbstractPHPRequest<?>> weak = requests.get(i);
				if (weak != null) {
					AbstractPHPRequest<?> request = weak.get();
					if (request != null) {
						request.cancel();
					}
				}
			}
			requests.clear();
			dismissProgressdialog();
		}
		// Runs on every pause, not only when finishing.
		EventBroadCaster.clear();
		GoldDropAnimationView.hide();
	}

	@Override
	protected void onResume() {
		super.onResume();
		actState = ActivityState.running;
		MobclickAgent.onResume(this);
		Settings.publishInstallAsync(this, "YOUR_FACEBOOK_APP_ID");
		// Reapplies the background that onStop removed. Subclasses can override setActivityBg.
		setActivityBg();
	}
	
	protected void onDestroy() {
		super.onDestroy();
		actState = ActivityState.dead;
		System.gc();
	};

	@Override
	public void onClick(View v) {

	}

	protected void onStop() {
		super.onStop();
		actState = ActivityState.stop;
		getWindow().setBackgroundDrawable(null);
	}

	public boolean isAddicationUI() {
		return true;
	}

	public void setActivityBg() {
		getWindow().setBackgroundDrawableResource(R.drawable.all_bg);
	}

}
