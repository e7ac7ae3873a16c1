/*
 * Stand-in for the game engine's Java side, com.lanveria.made.AppActivity (the activity that
 * hosts the engine's GL view and its script VM; not rebuilt). There is no script VM here:
 * - the dict store the scripts share with Java is a plain map of maps;
 * - runOnLuaThread runs jobs one after another on a "lua" thread (the engine's script thread);
 * - call_lua(fn) reports the call: it prints "call_lua FN" with every dict value Java wrote since
 *   the last call (e.g. LuaEventCall, <ev>.CallResult, <ev>.<ev>_result);
 * - mGLView is the plain view that CreateApp finds in the layout; no GL, no drawing.
 * Only the members the project calls, and the hooks Game overrides.
 */
package com.lanveria.made;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;

import com.lanveria.iap.v3.GoogleCheckoutHelper;
import com.lanveria.iap.v3.IapCenter;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class AppActivity extends Activity {

	public static AppActivity mActivity;

	public View mGLView;
	public int mWidth;
	public int mHeight;

	private static final Map<String, Map<String, Object>> dict = new HashMap<String, Map<String, Object>>();
	/** dict values written since the last call_lua, in order: what the script would read next */
	private static final Map<String, Object> writes = new LinkedHashMap<String, Object>();

	private static Handler luaHandler;
	private static Handler mainHandler;
	private Bundle savedState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		savedState = savedInstanceState;
		synchronized (dict) {
			if (luaHandler == null) {
				HandlerThread lua = new HandlerThread("lua");
				lua.start();
				luaHandler = new Handler(lua.getLooper());
			}
		}
	}

	/** Sets the layout and finds the engine's view in it; the hook onBeforeInitGL runs first. */
	protected void CreateApp(int layout, int glViewId) {
		onBeforeInitGL(savedState);
		setContentView(layout);
		mGLView = findViewById(glViewId);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		mWidth = dm.widthPixels;
		mHeight = dm.heightPixels;
	}

	// ---- hooks for the game

	/** The engine calls it on the script thread when a script calls Java. */
	protected void OnLuaCall() {
	}

	protected void onBeforeInitGL(Bundle savedInstanceState) {
	}

	protected void onBeforeKillProcess() {
	}

	protected boolean onHandleKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	protected void showDialog(String title, String message) {
		new AlertDialog.Builder(this).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, null).show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (onHandleKeyDown(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == GoogleCheckoutHelper.REQUEST_CODE) {
			GoogleCheckoutHelper.getInstance(this).onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// ---- threads

	public void runOnLuaThread(final Runnable r) {
		luaHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					r.run();
				} catch (Throwable e) {
					System.out.println("lua thread: " + e);
					e.printStackTrace(System.out);
				}
			}
		});
	}

	public static Handler getHandler() {
		synchronized (dict) {
			if (mainHandler == null) {
				mainHandler = new Handler(Looper.getMainLooper());
			}
			return mainHandler;
		}
	}

	public static void terminateProcess() {
		System.out.println("terminateProcess");
		if (mActivity != null) {
			mActivity.onBeforeKillProcess();
			mActivity.finish();
		}
	}

	// ---- the dict store

	private static void put(String name, String key, Object value) {
		synchronized (dict) {
			Map<String, Object> d = dict.get(name);
			if (d == null) {
				d = new HashMap<String, Object>();
				dict.put(name, d);
			}
			d.put(key, value);
			writes.put(name + "." + key, value);
		}
	}

	private static Object get(String name, String key) {
		synchronized (dict) {
			Map<String, Object> d = dict.get(name);
			return d == null ? null : d.get(key);
		}
	}

	public static void dict_set_int(String name, String key, int value) {
		put(name, key, value);
	}

	public static void dict_set_string(String name, String key, String value) {
		put(name, key, value);
	}

	public static String dict_get_string(String name, String key) {
		Object v = get(name, key);
		return v == null ? null : v.toString();
	}

	public static int dict_get_int(String name, String key, int def) {
		Object v = get(name, key);
		if (v instanceof Integer) {
			return (Integer) v;
		}
		if (v != null) {
			try {
				return Integer.parseInt(v.toString().trim());
			} catch (NumberFormatException e) {
				// not a number: as unset
			}
		}
		return def;
	}

	/** The dict values written since the last call_lua (or the last take), as one line; clears them. */
	public static String takeDictWrites() {
		synchronized (dict) {
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, Object> e : writes.entrySet()) {
				sb.append(' ').append(e.getKey()).append('=').append(e.getValue());
			}
			writes.clear();
			return sb.toString().trim();
		}
	}

	/** The script function fn would run now: reports it with what Java left in the dict for it. */
	public static void call_lua(String fn) {
		System.out.println("call_lua " + fn + " " + takeDictWrites());
	}

	// ---- services the engine gives the scripts

	public void onClickCopy(String text) {
		if (text != null) {
			ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			cm.setPrimaryClip(ClipData.newPlainText("text", text));
		}
	}

	public void GotoDownLoad(String url) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public void checkOutPay(String productId, String order, String param) {
		IapCenter.getInstance().callPay(productId, order, param);
	}

	/** The folder where the scripts' images are saved. */
	public String getImagePath() {
		File dir = new File(getFilesDir(), "images");
		dir.mkdirs();
		return dir.getAbsolutePath();
	}
}
