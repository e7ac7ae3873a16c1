/*
 * Drives the market screen against the StandIns rule: a guest logs in and refreshes, the market
 * opens on its props tab, one prop is bought with coins, then a coin buy goes through a bound
 * billing service. After each buy, the money in Me is compared with what UpdateMyMoneyRequest
 * returns, so the app's balance and the server's must match. The coin buy must leave both balances
 * as they were and switch the tab group to its bt_more tab.
 */
package com.lanveria.bigtwopoker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.android.vending.billing.InAppBillingService;
import com.lanveria.bigtwopoker.StandIns;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.php.request.LoginGuestRequest;
import com.lanveria.bigtwopoker.net.php.request.UpdateMyMoneyRequest;
import com.lanveria.bigtwopoker.net.php.request.UpdateRequest;
import com.lanveria.cdd.R;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MarketActivityCheckoutTest {
	@Rule
	public final StandIns servers = new StandIns();

	@Test
	public void aPropIsBoughtWithCoinsAndACoinBuyEndsUnpaid() throws Exception {
		// the device's market app, whose billing service answers unpaid
		Intent billing = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		// Robolectric answers a bindService call for this intent with InAppBillingService.BINDER.
		// The activity's coin buy therefore reaches that binder, and the binder answers unpaid.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(billing,
				new ComponentName("com.android.vending", InAppBillingService.class.getName()), InAppBillingService.BINDER);
		// Me is reset before the guest login so no earlier user carries over. The money read after
		// UpdateRequest is the baseline that the prop's price must lower.
		Me.reset();
		assertTrue(new LoginGuestRequest().executeBlock());
		new UpdateRequest().executeBlock();
		int money = Me.getInstance().getMoney();
		MarketActivityCheckout market = Robolectric.buildActivity(MarketActivityCheckout.class,
				new Intent().putExtra("selected", "props")).setup().get();
		ListView list = market.findViewById(R.id.listview);

		// a prop, bought with coins: the app and the server take the same price
		servers.until("the list", () -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() > 0);
		// Row 0's button1 starts the buy, and bt_ok in the dialog it opens confirms it. getView
		// with a null convertView gives a fresh row for item 0.
		list.getAdapter().getView(0, null, list).findViewById(R.id.button1).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
		servers.until("the price taken", () -> Me.getInstance().getMoney() < money);
		int left = Me.getInstance().getMoney();
		assertTrue(left < money);
		// The server's balance must equal the app's; a mismatch means the two took different
		// prices.
		assertEquals(left, (int) new UpdateMyMoneyRequest().executeBlock());

		// a coin buy: an order, then the billing service answers unpaid and the shop offers more pay
		RadioGroup tabs = market.findViewById(R.id.radioGroup);
		// Checking bt_tab1 reloads the same list, so it is waited on again before row 0 is
		// clicked.
		tabs.check(R.id.bt_tab1);
		servers.until("the list", () -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() > 0);
		list.getAdapter().getView(0, null, list).findViewById(R.id.button1).performClick();
		servers.until("more pay", () -> tabs.getCheckedRadioButtonId() == R.id.bt_more);
		assertEquals(R.id.bt_more, tabs.getCheckedRadioButtonId());
		// An unpaid answer takes no coins: left must stay the same in Me and on the server.
		assertEquals(left, Me.getInstance().getMoney());
		assertEquals(left, (int) new UpdateMyMoneyRequest().executeBlock());
	}
}
