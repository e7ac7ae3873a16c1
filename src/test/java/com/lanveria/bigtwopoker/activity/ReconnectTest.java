/*
 * Enters a room from the hall, readies and waits for the thirteen-card deal. It then closes the
 * room socket, answers the reconnect dialog and checks that the rejoined room holds the same
 * thirteen cards. The cards are compared as sets, so their order in the hand does not matter.
 */
package com.lanveria.bigtwopoker.activity;

import static org.junit.Assert.assertEquals;

import java.util.HashSet;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.StandIns;
import com.lanveria.cdd.R;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@LooperMode(LooperMode.Mode.PAUSED)
public class ReconnectTest {
	@Rule
	public final StandIns servers = new StandIns();

	@Test
	public void aRoomDroppedMidHandIsRejoinedFromTheHallWithTheSameCards() throws Exception {
		HallActivity hall = servers.enterHall();
		hall.cdd.enterGame();
		RoomActivity room = servers.until(RoomActivity.class);
		servers.tap(room, room.getActionManager().bt_ready);
		servers.until("the deal", () -> App.getRoomActivity().getCardManager().getMyCardsBytes().size() == 13);
		Set<Byte> dealt = new HashSet<Byte>(App.getRoomActivity().getCardManager().getMyCardsBytes());

		// Closing App.roomSocket drops the room's connection mid-hand; the dialog with this
		// message must then show, and its bt_ok rejoins.
		App.roomSocket.close();
		servers.until("the reconnect offer", () -> StandIns.dialog("房間連接斷開，是否重進入？") != null);
		StandIns.dialog("房間連接斷開，是否重進入？").findViewById(R.id.bt_ok).performClick();
		// A room activity can exist before its cards arrive, so the wait also needs the count of
		// 13.
		servers.until("the same hand", () -> App.getRoomActivity() != null && App.getRoomActivity().getCardManager().getMyCardsBytes().size() == 13);
		assertEquals(dealt, new HashSet<Byte>(App.getRoomActivity().getCardManager().getMyCardsBytes()));
	}
}
