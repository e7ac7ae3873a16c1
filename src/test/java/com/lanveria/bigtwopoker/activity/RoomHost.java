package com.lanveria.bigtwopoker.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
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
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.GridView;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.bean.Game;
import com.lanveria.bigtwopoker.engine.UIView;
import com.lanveria.bigtwopoker.net.Config;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.util.Prefs;
import com.lanveria.cdd.R;

/**
 * The room tests' device and stand-ins: the PHP, hall and room stand-ins in a process of their own,
 * the saved guest login to the hall, the hall's game list to the room, taps on the game surface.
 */
class RoomHost {
	private Process servers;
	private final List<ActivityController<? extends Activity>> activities = new ArrayList<ActivityController<? extends Activity>>();
	private final Canvas frame = new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888));

	private static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	/** Logs in as the saved guest, opens the hall and enters the game of that level from its list. */
	RoomActivity enter(int level) throws Exception {
		int php = freePort(), hall = freePort(), room = freePort();
		servers = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"), "com.lanveria.standin.PhpServer", "" + php, "" + hall, "" + room,
				"21=100,26=100").redirectErrorStream(true).redirectOutput(new File("target/room-stand-ins.log")).start();
		waitFor(() -> {
			try (Socket s = new Socket("127.0.0.1", hall)) {
				return true;
			} catch (Exception e) {
				return false;
			}
		});
		Config.URL = "http://127.0.0.1:" + php + "/";
		Me.reset();
		Prefs.setPlatformLogin(1, "", "");
		Prefs.setFirstLogin(10001);// the stand-in's first user has had the tutorial on this device
		start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		HallActivity hallActivity = (HallActivity) next();
		GridView games = (GridView) hallActivity.findViewById(R.id.gridview);
		waitFor(() -> games.getCount() > 0 && App.hallSocketAlive());
		click(games, level);
		// the three-seat game shows its rules at the first click: the user closes them and clicks again
		shadowOf(Looper.getMainLooper()).idle();
		Fragment rules = hallActivity.getSupportFragmentManager().findFragmentByTag("rule");
		if (rules != null) {
			rules.getView().findViewById(R.id.bt_close).performClick();
			click(games, level);
		}
		return (RoomActivity) next();
	}

	private static void click(GridView games, int level) {
		for (int i = 0; i < games.getCount(); i++) {
			if (((Game) games.getAdapter().getItem(i)).level == level) {
				games.performItemClick(null, i, i);
			}
		}
	}

	private Activity start(Intent intent) throws Exception {
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
		activities.add(controller);
		return controller.get();
	}

	/** The activity the app starts next, as the device starts it. */
	private Activity next() throws Exception {
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return start(started[0]);
	}

	/**
	 * Lets the stand-ins and the app's threads work and the main looper run until the condition
	 * holds; the app's clock follows the stand-ins', which is real time.
	 */
	void waitFor(BooleanSupplier condition) throws Exception {
		long start = System.nanoTime(), passed = 0;
		while (!condition.getAsBoolean()) {
			assertTrue("still waiting after " + passed + " ms", passed < 300000);
			Thread.sleep(10);
			long now = (System.nanoTime() - start) / 1000000;
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - passed));
			passed = now;
		}
	}

	/** A frame, a finger on the game surface at the middle of the view as drawn, a frame that takes the touch. */
	void tap(RoomActivity room, UIView view) {
		room.render(frame);
		float x = view.getX() + view.getWidth() / 2, y = view.getY() + view.getHeight() / 2;
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
			((ViewGroup) room.findViewById(android.R.id.content)).getChildAt(0).dispatchTouchEvent(event);
			event.recycle();
		}
		room.render(frame);
	}

	void stop() {
		if (servers != null) {
			servers.destroy();
		}
		for (int i = activities.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> controller = activities.get(i);
			controller.get().finish();
			controller.pause().stop().destroy();
		}
	}
}
