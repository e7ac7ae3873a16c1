package com.lanveria.bigtwopoker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.android.vending.billing.InAppBillingService;
import com.lanveria.bigtwopoker.net.Config;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.php.request.LoginGuestRequest;
import com.lanveria.bigtwopoker.net.php.request.UpdateMyMoneyRequest;
import com.lanveria.bigtwopoker.net.php.request.UpdateRequest;
import com.lanveria.cdd.R;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MarketActivityCheckoutTest {

	/** The PHP stand-in, in a process of its own. */
	private Process php;

	@Before
	public void startPhp() throws Exception {
		int port;
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		php = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				"com.lanveria.standin.PhpServer", "" + port, "1").redirectErrorStream(true)
				.redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		Config.URL = "http://127.0.0.1:" + port + "/";
		for (int i = 0; ; i++) {
			try (Socket s = new Socket("127.0.0.1", port)) {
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
	public void stopPhp() throws Exception {
		php.destroy();
		php.waitFor();
	}

	@Test
	public void aPropIsBoughtWithCoinsAndACoinBuyEndsUnpaid() throws Exception {
		// the device's market app, whose billing service answers unpaid
		Intent billing = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(billing,
				new ComponentName("com.android.vending", InAppBillingService.class.getName()), InAppBillingService.BINDER);
		Me.reset();
		assertTrue(new LoginGuestRequest().executeBlock());
		new UpdateRequest().executeBlock();
		int money = Me.getInstance().getMoney();
		MarketActivityCheckout market = Robolectric.buildActivity(MarketActivityCheckout.class,
				new Intent().putExtra("selected", "props")).setup().get();
		ListView list = market.findViewById(R.id.listview);

		// a prop, bought with coins: the app and the server take the same price
		waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() > 0);
		list.getAdapter().getView(0, null, list).findViewById(R.id.button1).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
		waitFor(() -> Me.getInstance().getMoney() < money);
		int left = Me.getInstance().getMoney();
		assertTrue(left < money);
		assertEquals(left, (int) new UpdateMyMoneyRequest().executeBlock());

		// a coin buy: an order, then the billing service answers unpaid and the shop offers more pay
		RadioGroup tabs = market.findViewById(R.id.radioGroup);
		tabs.check(R.id.bt_tab1);
		waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() > 0);
		list.getAdapter().getView(0, null, list).findViewById(R.id.button1).performClick();
		waitFor(() -> tabs.getCheckedRadioButtonId() == R.id.bt_more);
		assertEquals(R.id.bt_more, tabs.getCheckedRadioButtonId());
		assertEquals(left, Me.getInstance().getMoney());
		assertEquals(left, (int) new UpdateMyMoneyRequest().executeBlock());
	}

	private void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
	}
}
