/*
 * Tests the login screen against servers the test runs itself: a JDK HttpServer acts as the PHP
 * server and a bare ServerSocket acts as the hall. With no saved login, the screen shows its
 * buttons, sends no request and starts no activity. With a saved guest role, the app logs in as a
 * guest and stores the answered player and hall address. It then connects to the hall, and the
 * first bytes it sends form a login packet. Each test binds fresh servers to free loopback ports
 * and points Config.URL at the PHP one.
 */
package com.lanveria.bigtwopoker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import android.os.Looper;
import android.view.View;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.net.Config;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.socket.hall.HallSocket;
import com.lanveria.bigtwopoker.util.FullScreenLoading;
import com.lanveria.bigtwopoker.util.Prefs;
import com.lanveria.cdd.R;
import com.sun.net.httpserver.HttpServer;

/**
 * Paused looper mode: posted main-thread work runs only when a test idles the main looper.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LoginActivityTest {

	/**
	 * A PHP server on this machine: the guest login answers one player whose config names the hall
	 * server, every other call fails.
	 */
	private HttpServer php;
	/**
	 * Request bodies the PHP handler received, in arrival order. The handler runs on server
	 * threads, so every access locks the list.
	 */
	private final List<String> bodies = new ArrayList<String>();
	/**
	 * Read by the handler each time it answers, so setting it after the server starts still
	 * reaches the answer.
	 */
	private String tablegz;

	/** The hall server's port: it only takes the connection and what the app sends first. */
	private ServerSocket hall;

	@Before
	public void startPhp() throws Exception {
		// Port 0 picks a free port. The backlog is one connection, bound to loopback only.
		hall = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		// accept gives up after five seconds, so the reading thread ends even when the app never
		// connects.
		hall.setSoTimeout(5000);
		php = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		php.createContext("/table.gz", exchange -> {
			ByteArrayOutputStream gz = new ByteArrayOutputStream();
			GZIPOutputStream zip = new GZIPOutputStream(gz);
			// The table names the hall at this test's ServerSocket port, so the app's hall
			// connection lands here.
			zip.write(("<table><servers><server svname=\"HALL\" svip=\"127.0.0.1\" svport=\"" + hall.getLocalPort()
					+ "\"/></servers></table>").getBytes("UTF-8"));
			zip.close();
			exchange.sendResponseHeaders(200, gz.size());
			OutputStream out = exchange.getResponseBody();
			out.write(gz.toByteArray());
			out.close();
		});
		php.createContext("/", exchange -> {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			for (int n; (n = in.read(buf)) > 0;) {
				body.write(buf, 0, n);
			}
			synchronized (bodies) {
				bodies.add(body.toString("UTF-8"));
			}
			// Only a body containing "androidGuest" gets a player, mid 1001, with the table
			// address. Every other body gets flag 0.
			String json = !body.toString("UTF-8").contains("androidGuest") ? "{\"flag\":0}"
					: "{\"flag\":1,\"success\":{\"mid\":1001,\"sitemid\":\"g1001\",\"mtkey\":\"k\",\"money\":5000,\"sys\":\"2000-01-01\",\"tablegz\":\"" + tablegz + "\"}}";
			byte[] answer = json.getBytes("UTF-8");
			exchange.sendResponseHeaders(200, answer.length);
			OutputStream out = exchange.getResponseBody();
			out.write(answer);
			out.close();
		});
		php.start();
		Config.URL = "http://127.0.0.1:" + php.getAddress().getPort() + "/";
		// Known only after start, because the port was chosen at bind time.
		tablegz = Config.URL + "table.gz";
		// the local config is current, so the login does not download the game tables
		Prefs.setLocalConfigDate(System.currentTimeMillis());
		Me.reset();
	}

	@After
	public void stopPhp() {
		FullScreenLoading.hide();
		php.stop(0);
		try {
			hall.close();
		} catch (IOException e) {
			// closed
		}
	}

	@Test
	public void withoutSavedLoginTheScreenShowsItsLoginButtons() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

		assertSame(login, App.getLoginActivity());
		for (int id : new int[] { R.id.bt_guest, R.id.bt_facebook, R.id.bt_twitter, R.id.bt_lanveria, R.id.bt_help }) {
			assertEquals(View.VISIBLE, login.findViewById(id).getVisibility());
		}
		// Running all pending main-looper work first shows that no request or activity start was
		// just waiting to run.
		shadowOf(Looper.getMainLooper()).idle();
		synchronized (bodies) {
			assertTrue(bodies.isEmpty());
		}
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void theSavedGuestRoleLogsInAndLogsIntoTheHallItWasGiven() throws Exception {
		Prefs.setPlatformLogin(1, "", "");
		// this player has had the tutorial on this device
		Prefs.setFirstLogin(1001);
		Robolectric.buildActivity(LoginActivity.class).setup();

		// Filled by the reading thread with the first 9 bytes the app sends to the hall.
		byte[] head = new byte[9];
		Thread loop = new Thread(() -> {
			try (Socket client = hall.accept()) {
				new DataInputStream(client.getInputStream()).readFully(head);
			} catch (IOException e) {
				// nothing came
			}
		});
		loop.start();
		// Up to 500 rounds of 10 ms, about the five-second accept timeout. Each round idles the
		// main looper so the login steps keep going until the hall thread has read, or given up.
		for (int i = 0; i < 500 && loop.isAlive(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Bytes 2 and 3 must be 'B' and 'Y'.
		assertEquals('B', head[2]);
		assertEquals('Y', head[3]);
		// The command is read big-endian from bytes 6 and 7. Each byte is masked to 0..255 before
		// shifting so a negative byte does not spread its sign.
		assertEquals(HallSocket.CLI_LOGIN, ((head[6] & 0xff) << 8) | (head[7] & 0xff));
		synchronized (bodies) {
			assertTrue(bodies.get(0).contains("androidGuest"));
		}
		assertEquals(1001, Me.getInstance().mid);
		assertEquals(1, Me.getInstance().loginRole);
		assertEquals(1, Prefs.getLoginRole());
		assertEquals("g1001", Prefs.getSitemid());
		// The hall address stored is the one from the downloaded table.
		assertEquals("127.0.0.1", Prefs.getHallIpPort()[0]);
	}
}
