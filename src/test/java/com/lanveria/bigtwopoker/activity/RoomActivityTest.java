package com.lanveria.bigtwopoker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import android.app.Dialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import com.lanveria.bigtwopoker.bean.GameOverUserInfo;
import com.lanveria.bigtwopoker.bean.User;
import com.lanveria.bigtwopoker.cardlogic.GameLogic;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.dialog.NewGameOVerDialog;
import com.lanveria.bigtwopoker.manager.CardManager;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.cdd.R;

/**
 * A hand in the room against the stand-ins, entered from the hall as the user does: ready, the
 * deal, a play the rules refuse and one the server takes, then trusteeship to the game-over
 * settlement; and the three-seat room to its game over.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class RoomActivityTest {
	private final RoomHost host = new RoomHost();

	@After
	public void stop() {
		host.stop();
	}

	private static boolean gameOverShown() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog instanceof NewGameOVerDialog && dialog.isShowing();
	}

	/** Trusteeship plays the hand out; the settlement shows and the user's money is the server's. */
	private void gameOver(RoomActivity room) throws Exception {
		host.tap(room, room.toolbarManager.bt_ai);
		host.waitFor(RoomActivityTest::gameOverShown);
		for (GameOverUserInfo user : RoomData.reviewGameOver.users) {
			if (user.userId == Me.getInstance().mid) {
				assertEquals(user.allScore, Me.getInstance().getMoney());
				assertNotEquals(0, user.score);
				return;
			}
		}
		throw new AssertionError("the user is not in the settlement");
	}

	@Test
	public void aHandFromTheHallWithARefusedAndATakenPlayToGameOver() throws Exception {
		RoomActivity room = host.enter(21);
		CardManager cards = room.cardManager;
		host.tap(room, room.actionManager.bt_ready);
		host.waitFor(() -> cards.getMyCardsBytes().size() == 13);

		User me = room.userManager.getMyUser();
		BooleanSupplier myTurn = () -> RoomData.currentTurn == me.userId && room.actionManager.bt_outcard.isvisible();
		boolean refused = false;
		while (me.cardCount == 13) {
			host.waitFor(() -> myTurn.getAsBoolean() || gameOverShown());
			if (gameOverShown()) {
				// the others played the hand out before the user could beat a play: one more hand
				ShadowDialog.getLatestDialog().findViewById(R.id.bt_onemore).performClick();
				host.waitFor(() -> RoomData.gameState == RoomData.GameState.playing);
				continue;
			}
			List<Byte> hand = new ArrayList<Byte>(cards.getMyCardsBytes());
			if (!refused) {
				// two cards of different ranks are no hand: the play button stays off
				byte a = hand.get(0), b = a;
				for (byte card : hand) {
					b = (b & 0x0f) == (a & 0x0f) ? card : b;
				}
				cards.setCardsUp(Arrays.asList(a, b));
				room.tipsManager.checkUpCardsAvaliable();
				assertFalse(room.actionManager.bt_outcard.isEnabled());
				host.tap(room, room.actionManager.bt_outcard);
				assertEquals(13, cards.getMyCardsBytes().size());
				cards.unSelectMyCards();
				refused = true;
			}
			if (RoomData.lastCards == null) {
				byte low = hand.get(0);
				for (byte card : hand) {
					low = GameLogic.compareCard(low, card) ? card : low;
				}
				cards.setCardsUp(Arrays.asList(low));
				room.tipsManager.checkUpCardsAvaliable();
			} else {
				host.tap(room, room.actionManager.bt_tip);
			}
			if (room.actionManager.bt_outcard.isEnabled()) {
				// the server takes it: the count of the user's cards on the table drops
				int left = 13 - cards.getUpCardBytes().size();
				host.tap(room, room.actionManager.bt_outcard);
				host.waitFor(() -> me.cardCount == left);
				assertEquals(left, cards.getMyCardsBytes().size());
			} else {
				host.waitFor(() -> !myTurn.getAsBoolean());
			}
		}
		gameOver(room);
		assertEquals(4, RoomData.reviewGameOver.users.length);
	}

	@Test
	public void theThreeSeatRoomPlaysToGameOver() throws Exception {
		RoomActivity room = host.enter(26);
		assertTrue(RoomData.isThreeMan());
		host.tap(room, room.actionManager.bt_ready);
		host.waitFor(() -> room.cardManager.getMyCardsBytes().size() == 13);
		host.waitFor(() -> room.toolbarManager.bt_ai.isEnabled());
		gameOver(room);
		assertEquals(3, RoomData.reviewGameOver.users.length);
	}
}
