package com.lanveria.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.lanveria.payment.goods.Goods;
import com.lanveria.payment.goods.GoodsUtil;
import com.lanveria.payment.model.PayModelEnum;
import com.lanveria.payment.pay.common.DirectlyCreateOrderTask;
import com.lanveria.payment.pay.common.LanveriaPayResultCodes;
import com.lanveria.payment.pay.interfaces.ByPayCallback;
import com.lanveria.payment.pay.interfaces.LanveriaOrderCreateCallback;
import com.lanveria.payment.util.ByPayApi;
import com.lanveria.payment.util.Callback;
import com.lanveria.payment.util.LanveriaPayUtil;
import com.lanveria.standin.PhpServer;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** The payment library against the PHP stand-in: pay modes, goods, SMS order limit, a direct order. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ByPayApiTest {
	private final List<String> events = new ArrayList<String>();

	private void waitFor(int n) throws Exception {
		for (int i = 0; i < 300 && events.size() < n; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void payLibraryTalksToTheStandIn() throws Exception {
		ServerSocket free = new ServerSocket(0);
		int port = free.getLocalPort();
		free.close();
		PhpServer.main(new String[] { String.valueOf(port), "1" });
		System.setProperty("lanveria.php.url", "http://127.0.0.1:" + port + "/");
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		a.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent i) {
				events.add("preload " + i.getBooleanExtra("success", false));
			}
		}, new IntentFilter(ByPayApi.ACTION_PRELOAD_FINISHED));
		HashMap<String, String> basic = new HashMap<String, String>();
		basic.put("sid", "7");
		basic.put("appid", "1");
		basic.put("sitemid", "u1");
		basic.put("mid", "10001");
		basic.put("gameVersion", "1.0");
		basic.put("pversion", "v2.1.0");
		basic.put("payCnHost", "http://far.example/");
		basic.put("goodsApi", "http://far.example/get_product_api.php?sid=%s&appid=%s&pmode=%s");
		ByPayApi.init(a, basic);
		waitFor(1);
		assertEquals("[preload true]", events.toString());
		// the SMS modes are filtered out: no SIM card here
		assertEquals(Arrays.asList(PayModelEnum.CHECKOUT, PayModelEnum.MY_CARD), ByPayApi.getAvailablePayModels(a));

		final List<Goods> goods = new ArrayList<Goods>();
		GoodsUtil.getGoodsList(a, "12", new Callback<List<Goods>>() {
			@Override
			public void onCallback(List<Goods> result) {
				goods.addAll(result);
				events.add("goods");
			}
		});
		waitFor(2);
		assertEquals(6, goods.size()); // the first-pay good is left out
		Goods first = goods.get(0);
		assertEquals("0.99", first.getParameterMap().get("amt"));
		assertEquals("12-0", first.getParameterMap().get("productId"));
		assertEquals(9900, first.getBGameCoins());

		ByPayApi.updateBasicInfo(new BasicNameValuePair("flow", "0"));
		ByPayCallback callback = new ByPayCallback() {
			@Override
			public void onPaySuccess(LanveriaPayResultCodes code, String msg) {
				events.add("ok " + code);
			}

			@Override
			public void onPayFailure(LanveriaPayResultCodes code, String msg) {
				events.add("fail " + code);
			}

			@Override
			public void onOrderCreated(String orderId, String pmode, HashMap<?, ?> params) {
				events.add("order " + pmode);
			}
		};
		HashMap<String, String> order = new HashMap<String, String>();
		order.put("amt", "500");
		order.put("ptype", "0");
		order.put("desc", "150000");
		order.put("pmode", "197");
		LanveriaPayUtil.paySms(a, order, callback, true);
		waitFor(3);
		assertEquals("fail STATUS_SMS_CREATE_ORDER_FAILED", events.get(2));

		HashMap<String, String> small = new HashMap<String, String>(order);
		small.put("amt", "50");
		new DirectlyCreateOrderTask<JSONObject>(a, new LanveriaOrderCreateCallback<JSONObject>() {
			@Override
			public void onCallback(JSONObject data) {
				events.add("sms to " + data.optString("sendTo"));
			}
		}, callback) {
			@Override
			protected JSONObject getResultFromJSON(String orderId, JSONObject data) {
				return data;
			}
		}.execute(small);
		waitFor(5);
		assertEquals("order 197", events.get(3));
		assertTrue(events.get(4), events.get(4).startsWith("sms to 5566"));
	}
}
