package com.lanveria.bigtwopoker.net.socket.hall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lanveria.bigtwopoker.activity.HallActivity;
import com.lanveria.bigtwopoker.activity.LoginActivity;
import com.lanveria.bigtwopoker.activity.RoomActivity;
import com.lanveria.bigtwopoker.bean.User;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.net.Config;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.util.FullScreenLoading;
import com.lanveria.bigtwopoker.util.Prefs;
import com.lanveria.cdd.R;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HallInviteHandlerTest {

	/** The PHP, hall and room stand-ins, in a process of their own. */
	private Process servers;

	@Before
	public void startServers() throws Exception {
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
			} catch (java.io.IOException e) {
				if (i == 600) {
					throw e;
				}
				Thread.sleep(50);
			}
		}
	}

	@After
	public void stopServers() throws Exception {
		FullScreenLoading.hide();
		servers.destroy();
		servers.waitFor();
	}

	@Test
	public void anAcceptedInviteJoinsTheInvitingFriendsTable() throws Exception {
		Prefs.setPlatformLogin(1, "", "");
		// the stand-in's first user, who has had the tutorial on this device
		Prefs.setFirstLogin(10001);
		Me.reset();
		Robolectric.buildActivity(LoginActivity.class).setup();
		HallActivity hall = Robolectric.buildActivity(HallActivity.class, next(HallActivity.class)).setup().get();

		String invited = String.format(hall.getString(R.string.friend_invite_receive_dlg_msg), "");
		Dialog invite = null;
		for (int i = 0; i < 3000 && invite == null; i++) {
			pass();
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				TextView message = d.findViewById(R.id.tv_message);
				if (d.isShowing() && message != null && message.getText().toString().endsWith(invited)) {
					invite = d;
				}
			}
		}
		assertNotNull("no invite", invite);
		String message = ((TextView) invite.findViewById(R.id.tv_message)).getText().toString();
		invite.findViewById(R.id.bt_ok).performClick();
		next(RoomActivity.class);

		assertEquals(20, RoomData.roomLevel);
		boolean friendAtTable = false;
		for (User user : RoomData.loginRoomData.users) {
			friendAtTable |= message.equals(String.format(hall.getString(R.string.friend_invite_receive_dlg_msg), user.nickName));
		}
		assertTrue(friendAtTable);
	}

	/** Lets the sockets and the main looper run until the app starts that activity. */
	private Intent next(Class<?> cls) throws Exception {
		for (int i = 0; i < 3000; i++) {
			pass();
			Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (intent != null && intent.getComponent() != null && intent.getComponent().getClassName().equals(cls.getName())) {
				return intent;
			}
		}
		fail(cls.getSimpleName() + " not started");
		return null;
	}

	private void pass() throws InterruptedException {
		Thread.sleep(10);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
	}
}
