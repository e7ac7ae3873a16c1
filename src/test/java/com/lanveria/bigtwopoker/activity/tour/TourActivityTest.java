/*
 * Plays the tutorial hand from login to its reward. LoginActivity leads to TourActivity, the user
 * readies, and one until loop plays each of the user's turns while recording whose turn it is. The
 * loop stops when a GameOverDialog shows. The test then checks that the three robots and the user
 * each had a turn, and that the result's bt_right adds exactly 1000 to the user's money.
 */
package com.lanveria.bigtwopoker.activity.tour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;

import com.lanveria.bigtwopoker.StandIns;
import com.lanveria.bigtwopoker.activity.LoginActivity;
import com.lanveria.bigtwopoker.cardlogic.GameLogic;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.dialog.GameOverDialog;
import com.lanveria.bigtwopoker.manager.ActionManager;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.util.Prefs;
import com.lanveria.cdd.R;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TourActivityTest {
	@Rule
	public final StandIns servers = new StandIns();

	@Test
	public void aFirstLoginPlaysTheTutorialToItsReward() throws Exception {
		// The saved login is set and Me reset before LoginActivity is built; from this state login
		// must lead to TourActivity.
		Prefs.setPlatformLogin(1, "", "");
		Me.reset();
		Robolectric.buildActivity(LoginActivity.class).setup();
		TourActivity tour = servers.until(TourActivity.class);
		ActionManager actions = tour.getActionManager();
		servers.until("ready", actions.bt_ready::isvisible);
		servers.tap(tour, actions.bt_ready);

		Dialog[] over = { null };
		Set<Integer> turns = new HashSet<Integer>();
		servers.until("result", () -> {
			turns.add(RoomData.currentTurn);
			if (RoomData.currentTurn == Me.getInstance().mid && actions.bt_outcard.isvisible()) {
				// my turn: lead the lowest card, or follow as the tip button shows, or pass
				if (RoomData.lastCards == null) {
					List<Byte> hand = tour.getCardManager().getMyCardsBytes();
					// The comparator returns 1 when compareCard(a, b) is true, so Collections.min
					// picks the card that compareCard ranks lowest. It never returns 0, which min
					// does not need.
					Byte low = Collections.min(hand, (a, b) -> GameLogic.compareCard(a, b) ? 1 : -1);
					tour.getCardManager().setCardsUp(Collections.singletonList(low));
					tour.getTipsManager().checkUpCardsAvaliable();
				} else {
					servers.tap(tour, actions.bt_tip);
				}
				servers.tap(tour, actions.bt_outcard);
			}
			Dialog d = ShadowDialog.getLatestDialog();
			// over[0] holds the dialog only while it is showing, so a result dialog that is not
			// showing does not end the loop.
			over[0] = d instanceof GameOverDialog && d.isShowing() ? d : null;
			return over[0] != null;
		});
		assertNotNull("no result", over[0]);
		// the three robots (10000-10002) and the user each had a turn
		turns.remove(0);
		// The value 0 is removed from the recorded turns first, so exactly the four player ids
		// must remain.
		assertTrue(turns.toString(), turns.containsAll(Arrays.asList(10000, 10001, 10002, Me.getInstance().mid)));
		assertEquals(turns.toString(), 4, turns.size());
		long money = Me.getInstance().getMoney();
		over[0].findViewById(R.id.bt_right).performClick();
		servers.until("reward", () -> Me.getInstance().getMoney() != money);
		// The reward is exactly 1000: for instance, money of 5000 before the click must be 6000
		// after.
		assertEquals(money + 1000, Me.getInstance().getMoney());
	}
}
