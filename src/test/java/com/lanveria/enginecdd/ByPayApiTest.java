/*
 * Drives the payment component through the Game activity as the scripts do: a method name and its
 * JSON go into the engine's dicts, then OnLuaCall runs. startShell sets the pay host to
 * Config.URL, registers a billing service for the market app's bind intent, starts Game, and calls
 * initByPay, waiting until its CallResult turns 0. The tests then make a direct checkout pay that
 * ends in a failure toast, open the web pay page and press back, and create the pay view and walk
 * its pay modes until one shows notice1.
 */
package com.lanveria.enginecdd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.android.vending.billing.InAppBillingService;
import com.lanveria.bigtwopoker.StandIns;
import com.lanveria.bigtwopoker.net.Config;
import com.lanveria.made.AppActivity;
import com.lanveria.payment.R;
import com.lanveria.payment.activity.PaymentActivity;
import com.lanveria.payment.model.PayModelEnum;
import com.lanveria.payment.util.ByPayApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The shell's payment, as its scripts call it, against the PHP stand-in and the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ByPayApiTest {
	@Rule
	public final StandIns servers = new StandIns();
	private Game game;

	@Before
	public void startShell() throws Exception {
		System.setProperty(ByPayApi.PROPERTY_PAY_HOST, Config.URL);// the PHP stand-in is the pay server too
		// the device's market app, whose billing service answers unpaid
		Intent billing = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(billing,
				new ComponentName("com.android.vending", InAppBillingService.class.getName()), InAppBillingService.BINDER);
		game = Robolectric.buildActivity(Game.class).setup().get();
		// CallResult is set to -1 first so the wait below can tell the new result from a value
		// left behind earlier.
		AppActivity.dict_set_int("initByPay", "CallResult", -1);
		lua("initByPay", "{\"sid\":\"7\",\"appid\":\"1\",\"sitemid\":\"u1\",\"mid\":\"1\",\"gameVersion\":\"1.0\",\"payCnHost\":\"http://far.example/\"}");
		servers.until("initByPay", () -> AppActivity.dict_get_int("initByPay", "CallResult", -1) == 0);
	}

	@After
	public void clearPayHost() {
		// A system property outlives the test, so it is removed here.
		System.clearProperty(ByPayApi.PROPERTY_PAY_HOST);
	}

	@Test
	public void aDirectGooglePayMakesAnOrderAndEndsUnpaid() throws Exception {
		lua("payByPayDirect", "{\"pamount\":\"0.99\",\"ptype\":\"0\",\"getname\":\"9900 coins\",\"pmode\":\""
				+ PayModelEnum.CHECKOUT.pmode + "\",\"flow\":\"0\",\"pchips\":\"9900\",\"productId\":\"coins_9900\"}");
		// The wait ends on the failure toast; the assertions then also check that the waiting
		// toast was shown before it.
		servers.until("the failure", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));

		assertTrue(ShadowToast.showedToast("正在支付中请稍等"));
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theBackKeyOnTheWebPayPageAsksBeforeItLeaves() throws Exception {
		lua("payByPayDirect", "{\"pamount\":\"0.99\",\"ptype\":\"0\",\"getname\":\"9900 coins\",\"pmode\":\""
				+ PayModelEnum.UNIPAY.pmode + "\",\"flow\":\"0\",\"pchips\":\"9900\",\"productId\":\"coins_9900\"}");
		// The UNIPAY mode opens PaymentActivity, and until returns it once it has started.
		PaymentActivity pay = servers.until(PaymentActivity.class);
		// Down and up are both sent, as a real key press gives; the page must stay open and show a
		// confirm dialog instead of finishing.
		pay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		pay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

		assertFalse(pay.isFinishing());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void thePayViewShowsGoodsAndMyCardOpens() throws Exception {
		lua("createByPayView", "{\"x\":0,\"y\":0,\"width\":800,\"height\":480}");
		// The goods list fills only after a reply, so each poll looks the view up again and checks
		// its count.
		servers.until("the goods", () -> game.findViewById(R.id.good_list) != null && ((ListView) game.findViewById(R.id.good_list)).getCount() > 0);
		ListView goods = game.findViewById(R.id.good_list);
		ListView modes = game.findViewById(R.id.type_list);
		assertTrue(goods.getCount() > 0);
		assertEquals(View.VISIBLE, goods.getVisibility());
		// The mode list needs more than one entry for the loop below to have modes to try.
		assertTrue(modes.getAdapter().getCount() > 1);

		// Each mode is clicked in turn until notice1 appears, so the test does not depend on where
		// that mode sits in the list.
		for (int i = 0; i < modes.getAdapter().getCount() && game.findViewById(R.id.notice1) == null; i++) {
			modes.performItemClick(modes.getAdapter().getView(i, null, modes), i, i);
		}
		assertNotNull(game.findViewById(R.id.notice1));
	}

	/** A script's call: the method into dict LuaCallEvent, its JSON into METHOD_parm, then OnLuaCall. */
	private void lua(String method, String json) {
		AppActivity.dict_set_string("LuaCallEvent", "LuaCallEvent", method);
		AppActivity.dict_set_string(method, method + "_parm", json);
		// OnLuaCall is called directly on the test thread.
		game.OnLuaCall();
	}
}
