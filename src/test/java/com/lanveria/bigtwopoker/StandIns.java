package com.lanveria.bigtwopoker;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.lanveria.bigtwopoker.activity.HallActivity;
import com.lanveria.bigtwopoker.activity.LoginActivity;
import com.lanveria.bigtwopoker.net.Config;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.util.FullScreenLoading;
import com.lanveria.bigtwopoker.util.Prefs;

/**
 * The PHP, hall and room stand-ins in a process of their own, started before a test and stopped after
 * it, with the host's part of a device: time passes for the sockets and the main looper, and an
 * activity the app starts is built.
 */
public class StandIns extends ExternalResource {
	private Process servers;
	private HallActivity hall;

	@Override
	protected void before() throws Throwable {
		int[] ports = new int[3];
		for (int i = 0; i < ports.length; i++) {
			try (ServerSocket free = new ServerSocket(0)) {
				ports[i] = free.getLocalPort();
			}
		}
		servers = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				"com.lanveria.standin.PhpServer", "" + ports[0], "" + ports[1], "" + ports[2], "20=20")
				.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		Config.URL = "http://127.0.0.1:" + ports[0] + "/";
		for (int i = 0; ; i++) {// the hall listens last
			try (Socket hall = new Socket("127.0.0.1", ports[1])) {
				break;
			} catch (IOException e) {
				if (i == 600) {
					throw e;
				}
				Thread.sleep(50);
			}
		}
	}

	@Override
	protected void after() {
		FullScreenLoading.hide();
		if (hall != null) {// the user leaves the hall: it lets go of its socket
			hall.finish();
		}
		servers.destroy();
		try {
			servers.waitFor();
		} catch (InterruptedException e) {
			// stopped
		}
	}

	/** A guest who has had the tutorial on this device starts the app and reaches the hall. */
	public HallActivity enterHall() throws Exception {
		Prefs.setPlatformLogin(1, "", "");
		Prefs.setFirstLogin(10001);// the stand-in's first user
		Me.reset();
		Robolectric.buildActivity(LoginActivity.class).setup();
		return hall = (HallActivity) start(HallActivity.class);
	}

	/** Lets time pass until the app starts an activity of that class, and builds it. */
	public Activity start(Class<? extends Activity> cls) throws Exception {
		for (int i = 0; i < 3000; i++) {
			pass();
			Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (intent != null && intent.getComponent() != null && intent.getComponent().getClassName().equals(cls.getName())) {
				return Robolectric.buildActivity(cls, intent).setup().get();
			}
		}
		fail(cls.getSimpleName() + " not started");
		return null;
	}

	/** 10 ms for the sockets and the main looper. */
	public void pass() throws InterruptedException {
		Thread.sleep(10);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
	}
}
