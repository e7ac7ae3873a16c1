package com.lanveria.bigtwopoker;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lanveria.bigtwopoker.activity.HallActivity;
import com.lanveria.bigtwopoker.activity.LoginActivity;
import com.lanveria.bigtwopoker.activity.RoomActivity;
import com.lanveria.bigtwopoker.engine.GameApplication;
import com.lanveria.bigtwopoker.engine.UIView;
import com.lanveria.bigtwopoker.net.Config;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.util.FullScreenLoading;
import com.lanveria.bigtwopoker.util.Prefs;
import com.lanveria.cdd.R;

/**
 * The PHP, hall and room stand-ins in a process of their own (robots play at once), started before a
 * test and stopped after it (Config.URL names the PHP stand-in), with the host's part of a device:
 * time passes for the sockets and the main looper, and the activities the app starts are created as a
 * device would.
 */
public class StandIns extends ExternalResource {
	private Process servers;
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	private final Canvas frame = new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888));

	@Override
	protected void before() throws Throwable {
		int php = freePort(), hall = freePort(), room = freePort();
		servers = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-Dstandin.autoMs=20", "-cp",
				System.getProperty("java.class.path"), "com.lanveria.standin.PhpServer", "" + php, "" + hall, "" + room,
				"20=20,21=100,26=100,107=100,8=500").redirectErrorStream(true).redirectOutput(new File("target/stand-ins.log")).start();
		for (int i = 0; ; i++) {// the hall listens last
			try (Socket s = new Socket("127.0.0.1", hall)) {
				break;
			} catch (IOException e) {
				if (i == 600) {
					throw e;
				}
				Thread.sleep(50);
			}
		}
		Config.URL = "http://127.0.0.1:" + php + "/";
	}

	@Override
	protected void after() {
		FullScreenLoading.hide();
		for (int i = stack.size() - 1; i >= 0; i--) {
			stack.get(i).pause().stop().destroy();
		}
		if (App.roomSocket != null) {
			App.roomSocket.close();
		}
		if (App.hallSocket != null) {
			App.hallSocket.close();
		}
		App.roomSocket = null;
		App.hallSocket = null;
		servers.destroy();
	}

	/** A guest who has had the tutorial on this device starts the app and reaches the hall. */
	public HallActivity enterHall() throws Exception {
		App.setHallActivity(null);
		App.setRoomActivity(null);
		Me.reset();
		Prefs.setLocalConfigDate(0);
		Prefs.setPlatformLogin(1, "", "");
		Prefs.setFirstLogin(20001);// the stand-in's first user
		launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		until("the hall", () -> App.getHallActivity() != null && App.hallSocketAlive() && Me.getInstance().mid != 0);
		return App.getHallActivity();
	}

	/**
	 * Lets time pass (sockets answer in real time) until the condition holds, five minutes at most;
	 * the activities the app started meanwhile are created after the condition is looked at.
	 */
	public void until(String what, BooleanSupplier condition) throws Exception {
		for (int i = 0; !condition.getAsBoolean(); i++) {
			if (i == 30000) {
				fail("no " + what);
			}
			Intent next;
			while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				launch(next);
			}
			while (!stack.isEmpty() && stack.get(stack.size() - 1).get().isFinishing()) {
				stack.remove(stack.size() - 1).pause().stop().destroy();
				if (!stack.isEmpty()) {
					stack.get(stack.size() - 1).restart().start().resume();
				}
			}
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
	}

	/** Lets time pass until the app shows an activity of that class on top, and gives it. */
	public <T extends Activity> T until(Class<T> cls) throws Exception {
		until(cls.getSimpleName(), () -> !stack.isEmpty() && cls.isInstance(stack.get(stack.size() - 1).get())
				&& !stack.get(stack.size() - 1).get().isFinishing());
		return cls.cast(stack.get(stack.size() - 1).get());
	}

	/** The shown dialog with that message, or null. */
	public static Dialog dialog(String message) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			View text = d.findViewById(R.id.tv_message);
			if (d.isShowing() && text instanceof TextView && ((TextView) text).getText().toString().equals(message)) {
				return d;
			}
		}
		return null;
	}

	/** A frame, a finger on the game surface at the middle of the view as drawn, a frame that takes the touch. */
	public void tap(GameApplication game, UIView view) {
		game.render(frame);
		float x = view.getX() + view.getWidth() / 2, y = view.getY() + view.getHeight() / 2;
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
			((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0).dispatchTouchEvent(event);
			event.recycle();
		}
		game.render(frame);
	}

	/** The first text field in the view. */
	public static EditText field(View v) {
		if (v instanceof EditText) {
			return (EditText) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			EditText e = field(((ViewGroup) v).getChildAt(i));
			if (e != null) {
				return e;
			}
		}
		return null;
	}

	private void launch(Intent intent) throws Exception {
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		for (ActivityController<? extends Activity> ctl : stack) {
			if (ctl.get().getClass() == cls && cls == RoomActivity.class && !ctl.get().isFinishing()) {
				ctl.newIntent(intent);
				return;
			}
		}
		if (!stack.isEmpty()) {
			stack.get(stack.size() - 1).pause();
		}
		stack.add(Robolectric.buildActivity(cls, intent).setup());
	}

	private static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}
}
