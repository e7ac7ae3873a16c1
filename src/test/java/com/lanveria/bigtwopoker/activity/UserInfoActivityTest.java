/*
 * Opens the user-info screen from the hall's icon, sets the nickname to Ann and saves it. When the
 * screen is finishing, the save is counted as done. Then both Me and a fresh
 * RefreshUserInfoRequest to the server must report the new nickname.
 */
package com.lanveria.bigtwopoker.activity;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import android.widget.TextView;

import com.lanveria.bigtwopoker.StandIns;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.php.request.RefreshUserInfoRequest;
import com.lanveria.cdd.R;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class UserInfoActivityTest {
	@Rule
	public final StandIns servers = new StandIns();

	@Test
	public void anEditedNicknameIsSaved() throws Exception {
		HallActivity hall = servers.enterHall();
		hall.findViewById(R.id.icon).performClick();
		UserInfoActivity info = servers.until(UserInfoActivity.class);

		((TextView) info.findViewById(R.id.et_name)).setText("Ann");
		info.findViewById(R.id.bt_refresh_info).performClick();
		// The screen finishing is the only sign waited for before the nickname is checked.
		servers.until("the save", info::isFinishing);

		assertEquals("Ann", Me.getInstance().mnick);
		assertEquals("Ann", new RefreshUserInfoRequest().executeBlock().mnick);
	}
}
