/*
 * Checks the round trip of a script call through the engine's dicts on a started Game activity.
 * The test writes getMachineId as the LuaCallEvent, calls OnLuaCall, and polls, sleeping and
 * idling the main looper, until LuaEventCall names the same method. It then expects a CallResult
 * of 0 and a non-empty getMachineId_result.
 */
package com.lanveria.enginecdd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.InAppBillingService;
import com.lanveria.made.AppActivity;

@RunWith(RobolectricTestRunner.class)
public class LuaCallTest {

	@Test
	public void aScriptCallIsAnsweredThroughTheEventDict() throws Exception {
		// the device's market app, as the shell binds it at start
		Intent market = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		// The bind is registered before Game is built, so the service is there when Game starts.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(market,
				new ComponentName("com.android.vending", InAppBillingService.class.getName()), InAppBillingService.BINDER);
		Game game = Robolectric.buildActivity(Game.class).setup().get();

		// No getMachineId_parm entry is set, since this call passes no JSON.
		AppActivity.dict_set_string("LuaCallEvent", "LuaCallEvent", "getMachineId");
		game.OnLuaCall();
		// 300 rounds of 10 ms cap the wait near three seconds; idling the main looper each round
		// lets work posted to it run.
		for (int i = 0; i < 300 && !"getMachineId".equals(AppActivity.dict_get_string("LuaEventCall", "LuaEventCall")); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}

		assertEquals("getMachineId", AppActivity.dict_get_string("LuaEventCall", "LuaEventCall"));
		// The -1 default makes a missing CallResult fail this check instead of passing as 0.
		assertEquals(0, AppActivity.dict_get_int("getMachineId", "CallResult", -1));
		assertFalse(AppActivity.dict_get_string("getMachineId", "getMachineId_result").isEmpty());
	}
}
