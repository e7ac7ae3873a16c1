package com.lanveria.bigtwopoker.activity;

import static org.junit.Assert.assertEquals;

import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import com.lanveria.bigtwopoker.App;
import com.lanveria.cdd.R;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@LooperMode(LooperMode.Mode.PAUSED)
public class ReconnectTest {
	private final HallSession session = new HallSession();

	@After
	public void stop() {
		session.stop();
	}

	@Test
	public void aRoomDroppedMidHandIsRejoinedFromTheHallWithTheSameCards() throws Exception {
		HallActivity hall = session.start();
		hall.cdd.enterGame();
		session.until("the room", () -> App.getRoomActivity() != null);
		HallSession.tap(App.getRoomActivity().getActionManager().bt_ready);
		session.until("the deal", () -> App.getRoomActivity().getCardManager().getMyCardsBytes().size() == 13);
		Set<Byte> dealt = new HashSet<Byte>(App.getRoomActivity().getCardManager().getMyCardsBytes());

		App.roomSocket.close();
		session.until("the reconnect offer", () -> HallSession.dialog("房間連接斷開，是否重進入？") != null);
		HallSession.dialog("房間連接斷開，是否重進入？").findViewById(R.id.bt_ok).performClick();
		session.until("the same hand", () -> App.getRoomActivity() != null && App.getRoomActivity().getCardManager().getMyCardsBytes().size() == 13);
		assertEquals(dealt, new HashSet<Byte>(App.getRoomActivity().getCardManager().getMyCardsBytes()));
	}
}
