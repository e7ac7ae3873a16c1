package com.lanveria.bigtwopoker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import android.widget.TextView;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.StandIns;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.dialog.MatchAwardDialog;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.php.request.MatchPersonInforRequest;
import com.lanveria.bigtwopoker.net.php.request.UpdateMyMoneyRequest;
import com.lanveria.bigtwopoker.net.php.response.ResultMacthPersonInfo.PersonWinInfo;
import com.lanveria.cdd.R;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@LooperMode(LooperMode.Mode.PAUSED)
public class MatchTest {
	@Rule
	public final StandIns servers = new StandIns();

	@Test
	public void aSignUpPlaysTheMatchWithRobotsToItsAward() throws Exception {
		HallActivity hall = servers.enterHall();
		int money = Me.getInstance().getMoney();
		hall.matchFragment.requestGame(107);
		StandIns.dialog(hall.getString(R.string.match_join_dlg_msg)).findViewById(R.id.bt_ok).performClick();
		boolean[] asked = { false };
		servers.until("the award", () -> {
			// each hand in trusteeship, through the room's menu
			RoomActivity room = (RoomActivity) App.getRoomActivity();
			if (room != null && (RoomData.gameState == RoomData.GameState.idle) == asked[0]) {
				asked[0] = !asked[0] && room.onOptionsItemSelected(new RoboMenuItem(R.id.mi_ai));
			}
			return ShadowDialog.getLatestDialog() instanceof MatchAwardDialog;
		});
		String award = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_money)).getText().toString();

		List<PersonWinInfo> prizes = new MatchPersonInforRequest().executeBlock().data;
		assertEquals(1, prizes.size());
		assertEquals("+" + prizes.get(0).gold, award);
		// the fee was taken at the sign-up, the award added at the end: the app's money is the server's
		assertTrue(Me.getInstance().getMoney() < money + prizes.get(0).gold);
		assertEquals(new UpdateMyMoneyRequest().executeBlock().intValue(), Me.getInstance().getMoney());
	}
}
