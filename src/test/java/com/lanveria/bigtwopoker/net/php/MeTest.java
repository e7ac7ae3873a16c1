package com.lanveria.bigtwopoker.net.php;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.lanveria.bigtwopoker.net.Config;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MeTest {
	@After
	public void reset() {
		Me.reset();
	}

	@Test
	public void readsTheLoginAnswer() throws Exception {
		Config.SID = 250;
		Me me = Me.getInstance();
		me.processLoginInfo(new JSONObject("{\"mid\":10001,\"sitemid\":\"77\",\"mtkey\":\"key\",\"sigRequest\":\"sr\","
				+ "\"mnick\":\"Ann\",\"sex\":1,\"money\":150,\"level\":3,\"exp\":420,\"wintimes\":4,\"losetimes\":2,"
				+ "\"tid\":8,\"svid\":2,\"tablegz\":\"http://127.0.0.1/t.gz\",\"sys\":\"2024-06-01\","
				+ "\"vip\":{\"vip\":1,\"level\":2,\"score\":450,\"expire\":99}}"), false);

		assertTrue(Me.isLogin());
		assertEquals(9, me.loginRole);
		assertEquals(250, me.sid);
		assertEquals("key", me.mtkey);
		assertEquals(8, me.tid);
		assertEquals(2, me.svid);
		assertTrue(me.isBankrupt());
		assertTrue(me.getVipInfo().isVipUser());
		assertEquals(450, me.getVipInfo().getScore());
		JSONObject info = new JSONObject(me.getUserInfo());
		assertEquals("Ann", info.getString("nickName"));
		assertEquals(150, info.getInt("money"));
		assertEquals(2, info.getInt("vipLevel"));

		Bundle saved = new Bundle();
		me.addMoney(100);
		me.save(saved);
		Me.reset();
		assertFalse(Me.isLogin());
		Config.SID = 202;
		Me.getInstance().restore(saved);
		assertEquals(10001, Me.getInstance().mid);
		assertEquals(9, Me.getInstance().loginRole);
		assertEquals(250, Me.getInstance().getMoney());
		assertFalse(Me.getInstance().isBankrupt());
	}
}
