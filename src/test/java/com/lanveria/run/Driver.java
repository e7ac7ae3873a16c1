package com.lanveria.run;

import static org.robolectric.Shadows.shadowOf;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowSurface;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewRootImpl;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;

/**
 * The host for ./run: Robolectric stands in for the device. It starts the launcher (or, with
 * -Dcdd.run=shell, the engine-hosted shell), then reads one command a line from standard input and
 * prints the screen after each. It only does what the device and the user would: it starts the
 * activities the app asks for, gives the game surface a canvas, delivers clicks, touches, text and
 * time. Not a test: surefire leaves it out (its name doesn't end in Test).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w800dp-h480dp-land-mdpi", shadows = { Driver.DeviceSurfaceView.class, Driver.DeviceSurface.class,
		Driver.DeviceClock.class })
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class Driver {

	/** The device's SystemClock.sleep: the thread sleeps; the clock moves only as the driver lets time pass. */
	@Implements(SystemClock.class)
	public static class DeviceClock extends ShadowPausedSystemClock {
		@Implementation
		protected static void sleep(long ms) {
			try {
				Thread.sleep(ms);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/** The device's surface of a SurfaceView: valid, drawn into the driver's frame bitmap. */
	@Implements(Surface.class)
	public static class DeviceSurface extends ShadowSurface {
		static final Set<Surface> GAME_SURFACES = Collections.newSetFromMap(new WeakHashMap<Surface, Boolean>());

		@RealObject
		Surface real;

		@Implementation
		@Override
		protected boolean isValid() {
			return GAME_SURFACES.contains(real) || super.isValid();
		}
	}

	/** The device side of a SurfaceView: a holder whose canvas is the driver's frame. */
	@Implements(SurfaceView.class)
	public static class DeviceSurfaceView extends org.robolectric.shadows.ShadowSurfaceView {
		final Holder holder = new Holder();

		@Implementation
		protected SurfaceHolder getHolder() {
			return holder;
		}
	}

	static final Object frameLock = new Object();
	static Bitmap frame;

	static class Holder implements SurfaceHolder {
		final List<Callback> callbacks = new ArrayList<Callback>();
		final Surface surface = new Surface();

		Holder() {
			DeviceSurface.GAME_SURFACES.add(surface);
		}
		int width = 800, height = 480;
		boolean created;

		public void addCallback(Callback callback) {
			callbacks.add(callback);
		}

		public void removeCallback(Callback callback) {
			callbacks.remove(callback);
		}

		public boolean isCreating() {
			return false;
		}

		public void setType(int type) {
		}

		public void setFixedSize(int width, int height) {
		}

		public void setSizeFromLayout() {
		}

		public void setFormat(int format) {
		}

		public void setKeepScreenOn(boolean screenOn) {
		}

		/** The surface's back buffer: drawn by the app, shown (swapped with the frame) when posted. */
		Bitmap back;
		final Canvas canvas = new Canvas();

		public Canvas lockCanvas() {
			synchronized (frameLock) {
				if (back == null || back.getWidth() != width || back.getHeight() != height) {
					back = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				}
				canvas.setBitmap(back);
			}
			return canvas;
		}

		public Canvas lockCanvas(Rect dirty) {
			return lockCanvas();
		}

		public void unlockCanvasAndPost(Canvas canvas) {
			synchronized (frameLock) {
				Bitmap shown = frame;
				frame = back;
				back = shown;
			}
		}

		public Rect getSurfaceFrame() {
			return new Rect(0, 0, width, height);
		}

		public Surface getSurface() {
			return surface;
		}
	}

	private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	private Application app;

	@Test
	public void run() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// the display draws a frame each 16 ms of clock time, not as fast as it is asked
		ShadowChoreographer.setPaused(true);
		// the market app on the device: its billing service (the stand-in answers unpaid)
		Intent market = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(market,
				new ComponentName("com.android.vending", InAppBillingService.class.getName()), InAppBillingService.BINDER);
		Intent start;
		if ("shell".equals(System.getProperty("cdd.run"))) {
			start = new Intent().setClassName(app, "com.lanveria.enginecdd.Game");
		} else {
			start = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			if (start == null) {
				System.out.println("no launcher activity in the manifest");
				return;
			}
		}
		// the device keeps the app's data between runs
		File saved = new File(System.getProperty("cdd.data", "target/run-data"), String.valueOf(System.getProperty("cdd.run")));
		copy(saved, app.getDataDir());
		launch(start);
		settle();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		String line;
		System.out.print("> ");
		System.out.flush();
		while ((line = in.readLine()) != null) {
			line = line.trim();
			if (line.isEmpty()) {
				continue;
			}
			if (line.equals("quit")) {
				break;
			}
			try {
				command(line);
			} catch (Throwable e) {
				System.out.println("error: " + e);
				e.printStackTrace(System.out);
			}
			settle();
			// the app may end the process itself (System.exit): its data is kept after each command
			copy(app.getDataDir(), saved);
			printScreen();
			System.out.print("> ");
			System.out.flush();
		}
		for (int i = stack.size() - 1; i >= 0; i--) {
			try {
				stack.get(i).pause().stop().destroy();
			} catch (Throwable e) {
				// the app is closing
			}
		}
		run(200);
		copy(app.getDataDir(), saved);
	}

	private static void copy(File from, File to) throws IOException {
		File[] files = from.listFiles();
		if (files == null) {
			return;
		}
		to.mkdirs();
		for (File f : files) {
			File t = new File(to, f.getName());
			if (f.isDirectory()) {
				copy(f, t);
			} else {
				Files.copy(f.toPath(), t.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}

	private void command(String line) throws Exception {
		String[] a = line.split("\\s+", 3);
		switch (a[0]) {
		case "screen":
			break;
		case "click": {
			View v = find(a[1]);
			if (!v.performClick()) {
				tapView(v);
			}
			break;
		}
		case "item": {
			AdapterView<?> list = (AdapterView<?>) find(a[1]);
			int n = Integer.parseInt(a[2]);
			View row = list.getAdapter().getView(n, null, list);
			list.performItemClick(row, n, list.getAdapter().getItemId(n));
			break;
		}
		case "tap":
			tap(Float.parseFloat(a[1]), Float.parseFloat(a[2]));
			break;
		case "type": {
			View v = shown(a[1]);
			String text = a.length > 2 ? a[2] : "";
			if (v == null) {
				// no shown view of that name: the whole TEXT goes to the field that has focus
				v = roots().get(0).findFocus();
				text = line.split("\\s+", 2)[1];
				if (v == null) {
					throw new IllegalArgumentException("no shown view with id " + a[1] + " and no field has focus (tap it first)");
				}
			}
			((TextView) v).setText(text);
			break;
		}
		case "back": {
			Dialog d = topDialog();
			if (d != null) {
				d.onBackPressed();
			} else if (topPopup() != null) {
				topPopup().dismiss();
			} else if (top() != null && "shell".equals(System.getProperty("cdd.run"))) {
				// the back key goes to the engine's activity as a key event
				top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			} else if (top() != null) {
				top().onBackPressed();
			}
			break;
		}
		case "wait":
			run(Long.parseLong(a[1]));
			break;
		case "shot":
			shot(a[1]);
			break;
		case "lua":
			lua(a[1], a.length > 2 ? a[2] : null);
			break;
		case "dict": {
			// a dict value as the scripts set it
			String[] d = line.split("\\s+", 4);
			Class<?> engine = Class.forName("com.lanveria.made.AppActivity");
			engine.getMethod("dict_set_string", String.class, String.class, String.class).invoke(null, d[1], d[2], d.length > 3 ? d[3] : "");
			engine.getMethod("takeDictWrites").invoke(null);
			break;
		}
		case "alarm":
			alarm(a.length > 1 ? line.split("\\s+", 2)[1] : null);
			break;
		default:
			System.out.println("commands: screen, click ID, item ID N, tap X Y, type [ID] TEXT, back, wait MS, shot FILE.png, lua METHOD [JSON], dict NAME KEY VALUE, alarm [TIME], quit");
		}
	}

	/**
	 * A script-side call in the shell: the method goes to dict LuaCallEvent (its JSON to
	 * METHOD_parm), then the engine calls OnLuaCall on its script thread. What Java calls back is
	 * printed by the stand-in's call_lua; dict values Java left without a call are printed here.
	 */
	private void lua(String method, String json) throws Exception {
		Class<?> engine = Class.forName("com.lanveria.made.AppActivity");
		final Activity game = (Activity) engine.getField("mActivity").get(null);
		Method set = engine.getMethod("dict_set_string", String.class, String.class, String.class);
		Method writes = engine.getMethod("takeDictWrites");
		set.invoke(null, "LuaCallEvent", "LuaCallEvent", method);
		if (json != null) {
			set.invoke(null, method, method + "_parm", json);
		}
		writes.invoke(null);
		final Method onLuaCall = engine.getDeclaredMethod("OnLuaCall");
		onLuaCall.setAccessible(true);
		final CountDownLatch done = new CountDownLatch(1);
		engine.getMethod("runOnLuaThread", Runnable.class).invoke(game, new Runnable() {
			public void run() {
				try {
					onLuaCall.invoke(game);
				} catch (Exception e) {
					System.out.println("error: " + e.getCause());
				} finally {
					done.countDown();
				}
			}
		});
		while (!done.await(20, TimeUnit.MILLISECONDS)) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		run(200);
		String left = (String) writes.invoke(null);
		if (!left.isEmpty()) {
			System.out.println("dict " + left);
		}
	}

	// ---- the device: activities, time, surface

	private Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	@SuppressWarnings("unchecked")
	private void launch(Intent intent) throws Exception {
		ComponentName c = intent.getComponent();
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(c.getClassName());
		ActivityInfo info = null;
		try {
			info = app.getPackageManager().getActivityInfo(c, 0);
		} catch (PackageManager.NameNotFoundException e) {
			// not declared: started as standard
		}
		boolean single = info != null && info.launchMode != ActivityInfo.LAUNCH_MULTIPLE
				|| (intent.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)) != 0;
		if (single) {
			for (int i = stack.size() - 1; i >= 0; i--) {
				if (stack.get(i).get().getClass() == cls) {
					while (stack.size() - 1 > i) {
						stack.remove(stack.size() - 1).pause().stop().destroy();
					}
					ActivityController<? extends Activity> ctl = stack.get(i);
					ctl.newIntent(intent);
					if (!ctl.get().isFinishing()) {
						ctl.restart().start().resume();
					}
					return;
				}
			}
		}
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
			while (!stack.isEmpty()) {
				stack.remove(stack.size() - 1).pause().stop().destroy();
			}
		}
		if (!stack.isEmpty()) {
			stack.get(stack.size() - 1).pause();
		}
		ActivityController<? extends Activity> ctl = Robolectric.buildActivity(cls, intent);
		stack.add(ctl);
		ctl.setup();
		if (stack.size() > 1 && stack.get(stack.size() - 2).get() != ctl.get()) {
			stack.get(stack.size() - 2).stop();
		}
		surfaces(ctl.get().getWindow().getDecorView());
	}

	/** The device creates the surface of each SurfaceView once it is laid out. */
	private void surfaces(View v) {
		if (v instanceof SurfaceView) {
			Holder h = ((DeviceSurfaceView) org.robolectric.shadow.api.Shadow.extract(v)).holder;
			if (!h.created && v.getWidth() > 0) {
				h.created = true;
				h.width = v.getWidth();
				h.height = v.getHeight();
				for (SurfaceHolder.Callback cb : new ArrayList<SurfaceHolder.Callback>(h.callbacks)) {
					cb.surfaceCreated(h);
					cb.surfaceChanged(h, 1, h.width, h.height);
				}
			}
		} else if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				surfaces(g.getChildAt(i));
			}
		}
	}

	private SurfaceView surfaceIn(View v) {
		if (v instanceof SurfaceView) {
			return v.isShown() ? (SurfaceView) v : null;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				SurfaceView s = surfaceIn(g.getChildAt(i));
				if (s != null) {
					return s;
				}
			}
		}
		return null;
	}

	private void destroySurfaces(View v) {
		if (v instanceof SurfaceView) {
			Holder h = ((DeviceSurfaceView) org.robolectric.shadow.api.Shadow.extract(v)).holder;
			if (h.created) {
				h.created = false;
				for (SurfaceHolder.Callback cb : new ArrayList<SurfaceHolder.Callback>(h.callbacks)) {
					cb.surfaceDestroyed(h);
				}
			}
		} else if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				destroySurfaces(g.getChildAt(i));
			}
		}
	}

	/** Runs the main looper and the activity stack until nothing more is due now. */
	private void settle() throws Exception {
		for (int round = 0; round < 50; round++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
			boolean changed = false;
			Intent next;
			while ((next = shadowOf(app).getNextStartedActivity()) != null) {
				if (next.getComponent() == null) {
					System.out.println("(intent " + next + ")");
					continue;
				}
				launch(next);
				changed = true;
			}
			// the services the app starts
			while ((next = shadowOf(app).getNextStartedService()) != null) {
				if (next.getComponent() != null) {
					Robolectric.buildService(Class.forName(next.getComponent().getClassName()).asSubclass(Service.class), next)
							.create().startCommand(0, 1);
					changed = true;
				}
			}
			while (!stack.isEmpty() && top().isFinishing()) {
				ActivityController<? extends Activity> done = stack.remove(stack.size() - 1);
				destroySurfaces(done.get().getWindow().getDecorView());
				done.pause().stop().destroy();
				if (!stack.isEmpty()) {
					ActivityController<? extends Activity> back = stack.get(stack.size() - 1);
					if (!back.get().isFinishing()) {
						back.restart().start().resume();
						surfaces(back.get().getWindow().getDecorView());
					}
				}
				changed = true;
			}
			if (!changed) {
				break;
			}
		}
		if (top() != null) {
			surfaces(top().getWindow().getDecorView());
		}
		// the device gives input focus to the top window: a shown dialog, else the top activity
		View window = topDialog() != null ? topDialog().getWindow().getDecorView() : top() != null ? top().getWindow().getDecorView() : null;
		if (window != focused) {
			focus(focused, false);
			focus(window, true);
			focused = window;
		}
		for (View root : roots()) {
			webViews(root);
		}
	}

	private View focused;

	private void focus(View window, boolean hasFocus) {
		if (window != null && window.getViewRootImpl() != null) {
			((ShadowViewRootImpl) org.robolectric.shadow.api.Shadow.extract(window.getViewRootImpl())).callWindowFocusChanged(hasFocus);
		}
	}

	private final Map<WebView, String> loaded = new WeakHashMap<WebView, String>();

	/** A WebView given a URL loads it as a device's would: a redirect goes to its WebViewClient. */
	private void webViews(View v) {
		if (v instanceof WebView) {
			WebView web = (WebView) v;
			String url = shadowOf(web).getLastLoadedUrl();
			if (url != null && url.startsWith("http") && !url.equals(loaded.put(web, url))) {
				try {
					HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
					c.setInstanceFollowRedirects(false);
					c.setConnectTimeout(10000);
					c.setReadTimeout(10000);
					String to = c.getResponseCode() / 100 == 3 ? c.getHeaderField("Location") : null;
					c.disconnect();
					WebViewClient client = shadowOf(web).getWebViewClient();
					if (to != null && (client == null || !client.shouldOverrideUrlLoading(web, to))) {
						web.loadUrl(to);
					}
				} catch (IOException e) {
					System.out.println("(web page " + url + ": " + e + ")");
				}
			}
		} else if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				webViews(g.getChildAt(i));
			}
		}
	}

	/**
	 * The alarms the app set that are due at TIME (HH:mm today or yyyy-MM-dd HH:mm; now when no
	 * TIME) go off: each one's PendingIntent is sent, a repeating one is set again.
	 */
	private void alarm(String time) throws Exception {
		long now = System.currentTimeMillis(), at = now;
		if (time != null) {
			at = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time.contains("-") ? time
					: new SimpleDateFormat("yyyy-MM-dd ").format(new Date(now)) + time).getTime();
		}
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		for (ShadowAlarmManager.ScheduledAlarm s : new ArrayList<ShadowAlarmManager.ScheduledAlarm>(alarms.getScheduledAlarms())) {
			// RTC alarms are set in wall-clock time, ELAPSED_REALTIME ones in time since boot
			boolean rtc = s.type == AlarmManager.RTC || s.type == AlarmManager.RTC_WAKEUP;
			if (s.triggerAtTime <= (rtc ? at : SystemClock.elapsedRealtime() + at - now)) {
				System.out.println("(alarm " + new Date(rtc ? s.triggerAtTime : s.triggerAtTime - SystemClock.elapsedRealtime() + now) + ")");
				alarms.fireAlarm(s);
			}
		}
	}

	/** Time passes: the main looper's clock and the real clock for sockets and the draw thread. */
	private void run(long ms) throws Exception {
		long step = 20;
		for (long t = 0; t < ms; t += step) {
			SystemClock.sleep(0);
			Thread.sleep(step);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
			settle();
		}
	}

	// ---- the user: screen, clicks, touches

	/** The top shown dialog: one of the top activity's (another activity's dialogs are under it) or of no activity. */
	private Dialog topDialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			Context c = shown.get(i).getContext();
			while (c instanceof ContextWrapper && !(c instanceof Activity)) {
				c = ((ContextWrapper) c).getBaseContext();
			}
			if (shown.get(i).isShowing() && (!(c instanceof Activity) || c == top())) {
				return shown.get(i);
			}
		}
		return null;
	}

	private PopupWindow topPopup() {
		PopupWindow p = shadowOf(app).getLatestPopupWindow();
		return p != null && p.isShowing() ? p : null;
	}

	private List<View> roots() {
		List<View> roots = new ArrayList<View>();
		Dialog d = topDialog();
		if (d != null) {
			roots.add(d.getWindow().getDecorView());
		}
		PopupWindow p = topPopup();
		if (p != null && p.getContentView() != null) {
			roots.add(p.getContentView());
		}
		if (top() != null) {
			roots.add(top().getWindow().getDecorView());
		}
		return roots;
	}

	private View find(String idName) {
		View v = shown(idName);
		if (v == null) {
			throw new IllegalArgumentException("no shown view with id " + idName);
		}
		return v;
	}

	/** The shown view with that id name, the app's or Android's (an AlertDialog's button1), top window first. */
	private View shown(String idName) {
		int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
		int android = app.getResources().getIdentifier(idName, "id", "android");
		for (View root : roots()) {
			View v = shownById(root, id, android);
			if (v != null) {
				return v;
			}
		}
		return null;
	}

	private View shownById(View v, int id, int android) {
		if ((v.getId() == id || v.getId() == android) && v.isShown()) {
			return v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View found = shownById(g.getChildAt(i), id, android);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private void tapView(View v) {
		int[] xy = new int[2];
		v.getLocationOnScreen(xy);
		tap(xy[0] + v.getWidth() / 2f, xy[1] + v.getHeight() / 2f);
	}

	private void tap(float x, float y) {
		View root = roots().get(0);
		long now = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
		MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
		root.dispatchTouchEvent(down);
		root.dispatchTouchEvent(up);
		down.recycle();
		up.recycle();
	}

	private int toasts;

	private void printScreen() {
		StringBuilder sb = new StringBuilder();
		Activity a = top();
		sb.append("activity: ").append(a == null ? "none" : a.getClass().getName()).append('\n');
		Dialog d = topDialog();
		if (d != null) {
			sb.append("dialog: ").append(d.getClass().getName()).append('\n');
			describe(d.getWindow().getDecorView(), sb, "  ");
		}
		PopupWindow p = topPopup();
		if (p != null && p.getContentView() != null) {
			sb.append("popup: ").append(p.getClass().getName()).append('\n');
			describe(p.getContentView(), sb, "  ");
		}
		if (a != null && d == null) {
			describe(a.getWindow().getDecorView(), sb, "  ");
		}
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			sb.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
		}
		System.out.print(sb);
	}

	private void describe(View v, StringBuilder sb, String indent) {
		if (!v.isShown()) {
			return;
		}
		String id = null;
		if (v.getId() != View.NO_ID) {
			try {
				id = v.getResources().getResourceEntryName(v.getId());
			} catch (Exception e) {
				id = null;
			}
		}
		CharSequence text = v instanceof TextView ? ((TextView) v).getText() : null;
		boolean skip = id == null && (text == null || text.length() == 0);
		if (!skip && !(id != null && (id.equals("content") || id.equals("action_bar_root") || id.equals("statusBarBackground")
				|| id.equals("navigationBarBackground")))) {
			sb.append(indent).append(id == null ? "-" : id).append(' ').append(v.getClass().getSimpleName());
			if (text != null && text.length() > 0) {
				sb.append(" \"").append(text.toString().replace('\n', ' ')).append('"');
			}
			if (v instanceof AdapterView) {
				sb.append(" items=").append(((AdapterView<?>) v).getCount());
			}
			if (!v.isEnabled()) {
				sb.append(" disabled");
			}
			sb.append('\n');
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				describe(g.getChildAt(i), sb, indent);
			}
		}
	}

	/** A picture of the screen: the window's views, with the game surface's last frame under them. */
	private void shot(String file) throws Exception {
		View root = roots().get(roots().size() - 1);
		int w = Math.max(1, root.getWidth()), h = Math.max(1, root.getHeight());
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bmp);
		List<View> roots = roots();
		for (int i = roots.size() - 1; i >= 0; i--) {
			View r = roots.get(i);
			int[] xy = new int[2];
			r.getLocationOnScreen(xy);
			c.save();
			c.translate(xy[0], xy[1]);
			r.draw(c);
			c.restore();
			if (i == roots.size() - 1) {
				// the game surface shows through its place in the activity's window
				SurfaceView game = surfaceIn(r);
				synchronized (frameLock) {
					if (game != null && frame != null) {
						game.getLocationOnScreen(xy);
						c.drawBitmap(frame, xy[0], xy[1], null);
					}
				}
			}
		}
		try (OutputStream out = new FileOutputStream(file)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved " + file);
	}
}
