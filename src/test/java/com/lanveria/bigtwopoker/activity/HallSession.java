package com.lanveria.bigtwopoker.activity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.engine.InputProcessor;
import com.lanveria.bigtwopoker.engine.UIButton;
import com.lanveria.bigtwopoker.net.Config;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.util.FullScreenLoading;
import com.lanveria.bigtwopoker.util.Prefs;
import com.lanveria.cdd.R;

import org.robolectric.shadows.ShadowDialog;

/**
 * The stand-in servers in a process of their own (robots play at once), and the app from its
 * saved guest login to the hall; the activities it starts are created as a device would.
 */
class HallSession {
	private Process servers;
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();

	HallActivity start() throws Exception {
		int php = freePort(), hall = freePort(), room = freePort();
		servers = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-Dstandin.autoMs=20", "-cp",
				System.getProperty("java.class.path"), "com.lanveria.standin.PhpServer", "" + php, "" + hall, "" + room, "21=100,107=100,8=500")
				.redirectErrorStream(true).redirectOutput(new File("target/" + getClass().getSimpleName() + ".log")).start();
		until("the room stand-in listens", () -> {
			try (Socket s = new Socket("127.0.0.1", room)) {
				return true;
			} catch (Exception e) {
				return false;
			}
		});
		Config.URL = "http://127.0.0.1:" + php + "/";
		App.setHallActivity(null);
		App.setRoomActivity(null);
		Me.reset();
		Prefs.setLocalConfigDate(0);
		Prefs.setPlatformLogin(1, "", "");
		Prefs.setFirstLogin(10001);// the stand-in's first user has had the tutorial on this device
		launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		until("the hall", () -> App.getHallActivity() != null && App.hallSocketAlive() && Me.getInstance().mid != 0);
		return App.getHallActivity();
	}

	void stop() {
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
		if (servers != null) {
			servers.destroy();
		}
	}

	/** Lets time pass (sockets answer in real time) until the condition holds, a minute at most. */
	void until(String what, BooleanSupplier condition) throws Exception {
		for (long end = System.currentTimeMillis() + 60000; !condition.getAsBoolean();) {
			if (System.currentTimeMillis() > end) {
				fail("no " + what);
			}
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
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
		}
	}

	/** The shown dialog with that message, or null. */
	static Dialog dialog(String message) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			View text = d.findViewById(R.id.tv_message);
			if (d.isShowing() && text instanceof TextView && ((TextView) text).getText().toString().equals(message)) {
				return d;
			}
		}
		return null;
	}

	/** A finger on the game surface's button. */
	static void tap(UIButton button) {
		InputProcessor.TouchEvent e = new InputProcessor.TouchEvent();
		button.touchDown(e, button.getX() + 1, button.getY() + 1);
		button.touchUp(e, button.getX() + 1, button.getY() + 1);
	}

	/** The first text field in the view. */
	static EditText field(View v) {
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
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			return s.getLocalPort();
		}
	}
}
