/*
 * Plays match rooms from the hall in Robolectric. playToTheAward turns on trusteeship for every
 * hand through the room's menu, waits for the award dialog, reads its text, closes it and waits
 * until the hall is back. The first test signs up for a match and checks the award and the money
 * against the server's prize list and balance. The second opens the match screen's my-prizes list
 * and claims the one prize twice. It then checks that the money rose by the prize exactly once,
 * both in Me and on the server.
 */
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

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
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
		// Level 107 asks for a sign-up, confirmed through the dialog showing match_join_dlg_msg;
		// the fee is taken at this point.
		hall.matchFragment.requestGame(107);
		StandIns.dialog(hall.getString(R.string.match_join_dlg_msg)).findViewById(R.id.bt_ok).performClick();
		String award = playToTheAward();

		List<PersonWinInfo> prizes = new MatchPersonInforRequest().executeBlock().data;
		assertEquals(1, prizes.size());
		// The award dialog shows the prize gold with a plus sign: a prize of 500 must read "+500".
		assertEquals("+" + prizes.get(0).gold, award);
		// the fee was taken at the sign-up, the award added at the end: the app's money is the server's
		assertTrue(Me.getInstance().getMoney() < money + prizes.get(0).gold);
		assertEquals(new UpdateMyMoneyRequest().executeBlock().intValue(), Me.getInstance().getMoney());
	}

	@Test
	public void aMasterMatchPrizeIsClaimedOnceInMyPrizes() throws Exception {
		HallActivity hall = servers.enterHall();
		// Level 111 is entered with enterRoom, with no sign-up dialog to confirm.
		hall.matchFragment.enterRoom(111);
		playToTheAward();
		hall.startActivity(new Intent(hall, MatchActivity.class).putExtra("level", 111));
		MatchActivity match = servers.until(MatchActivity.class);
		View high = match.getSupportFragmentManager().findFragmentById(R.id.high_fragment_content).getView();
		high.findViewById(R.id.match_my_prize_btn).performClick();
		ListView list = (ListView) high.findViewById(R.id.match_person_list_id);
		servers.until("my prizes", () -> list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		Button claim = (Button) row.findViewById(R.id.grant_status);
		assertEquals(match.getString(R.string.match_get_reward_txt), claim.getText().toString());

		// money, gold and paid are read before the claim. Afterwards both the app and the server
		// can be checked for exactly one addition of gold.
		int money = Me.getInstance().getMoney(), gold = Integer.parseInt(((TextView) row.findViewById(R.id.match_prize)).getText().toString());
		int paid = new UpdateMyMoneyRequest().executeBlock().intValue();
		claim.performClick();
		servers.until("the claim", () -> Me.getInstance().getMoney() != money);
		claim.performClick();// a claimed prize is not sent again
		int[] steps = { 0 };
		// The second click gets a hundred until steps to send anything it would send, so a claim
		// paid twice would show in the sums below.
		servers.until("a second claim's time", () -> ++steps[0] == 100);
		assertEquals(money + gold, Me.getInstance().getMoney());
		assertEquals(paid + gold, new UpdateMyMoneyRequest().executeBlock().intValue());
		// Binding row again through getView, with row as the convertView, refreshes claim, the
		// same Button, so its text shows the claimed state.
		list.getAdapter().getView(0, row, list);// the row bound again
		assertEquals(match.getString(R.string.has_been_paid), claim.getText().toString());
	}

	/** Each hand in trusteeship, through the room's menu, until the award; the award's money, and out of the room. */
	private String playToTheAward() throws Exception {
		// asked[0] records whether trusteeship was asked for in the current hand. While the game
		// is not idle and asked is false, mi_ai is selected, and asked takes the menu call's
		// result. Once the game is idle and asked is true, asked goes back to false without a
		// call. A menu call that returns false is therefore tried again on the next step.
		boolean[] asked = { false };
		servers.until("the award", () -> {
			RoomActivity room = (RoomActivity) App.getRoomActivity();
			if (room != null && (RoomData.gameState == RoomData.GameState.idle) == asked[0]) {
				asked[0] = !asked[0] && room.onOptionsItemSelected(new RoboMenuItem(R.id.mi_ai));
			}
			// The loop ends only when the latest dialog is a MatchAwardDialog.
			return ShadowDialog.getLatestDialog() instanceof MatchAwardDialog;
		});
		Dialog dialog = ShadowDialog.getLatestDialog();
		String award = ((TextView) dialog.findViewById(R.id.tv_money)).getText().toString();
		// bt_left leaves the room; waiting for HallActivity hands the caller back to the hall.
		dialog.findViewById(R.id.bt_left).performClick();
		servers.until(HallActivity.class);
		return award;
	}
}
