package com.lanveria.bigtwopoker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.GridView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import com.lanveria.bigtwopoker.StandIns;
import com.lanveria.bigtwopoker.bean.Game;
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
	@Rule
	public final StandIns servers = new StandIns();

	/** The saved guest opens the hall and enters the game of that level from its list. */
	private RoomActivity enter(int level) throws Exception {
		HallActivity hall = servers.enterHall();
		GridView games = (GridView) hall.findViewById(R.id.gridview);
		servers.until("the games", () -> games.getCount() > 0);
		click(games, level);
		// the three-seat game shows its rules at the first click: the user closes them and clicks again
		shadowOf(Looper.getMainLooper()).idle();
		Fragment rules = hall.getSupportFragmentManager().findFragmentByTag("rule");
		if (rules != null) {
			rules.getView().findViewById(R.id.bt_close).performClick();
			click(games, level);
		}
		return servers.until(RoomActivity.class);
	}

	private static void click(GridView games, int level) {
		for (int i = 0; i < games.getCount(); i++) {
			if (((Game) games.getAdapter().getItem(i)).level == level) {
				games.performItemClick(null, i, i);
			}
		}
	}

	private static boolean gameOverShown() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog instanceof NewGameOVerDialog && dialog.isShowing();
	}

	/** Trusteeship plays the hand out; the settlement shows and the user's money is the server's. */
	private void gameOver(RoomActivity room) throws Exception {
		servers.tap(room, room.toolbarManager.bt_ai);
		servers.until("the game over", RoomActivityTest::gameOverShown);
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
		RoomActivity room = enter(21);
		CardManager cards = room.cardManager;
		servers.tap(room, room.actionManager.bt_ready);
		servers.until("the deal", () -> cards.getMyCardsBytes().size() == 13);

		User me = room.userManager.getMyUser();
		BooleanSupplier myTurn = () -> RoomData.currentTurn == me.userId && room.actionManager.bt_outcard.isvisible();
		boolean refused = false;
		while (me.cardCount == 13) {
			servers.until("my turn", () -> myTurn.getAsBoolean() || gameOverShown());
			if (gameOverShown()) {
				// the others played the hand out before the user could beat a play: one more hand
				ShadowDialog.getLatestDialog().findViewById(R.id.bt_onemore).performClick();
				servers.until("the next hand", () -> RoomData.gameState == RoomData.GameState.playing);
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
				servers.tap(room, room.actionManager.bt_outcard);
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
				servers.tap(room, room.actionManager.bt_tip);
			}
			if (room.actionManager.bt_outcard.isEnabled()) {
				// the server takes it: the count of the user's cards on the table drops
				int left = 13 - cards.getUpCardBytes().size();
				servers.tap(room, room.actionManager.bt_outcard);
				servers.until("the play taken", () -> me.cardCount == left);
				assertEquals(left, cards.getMyCardsBytes().size());
			} else {
				servers.until("the next turn", () -> !myTurn.getAsBoolean());
			}
		}
		gameOver(room);
		assertEquals(4, RoomData.reviewGameOver.users.length);
	}

	@Test
	public void theThreeSeatRoomPlaysToGameOver() throws Exception {
		RoomActivity room = enter(26);
		assertTrue(RoomData.isThreeMan());
		servers.tap(room, room.actionManager.bt_ready);
		servers.until("the deal", () -> room.cardManager.getMyCardsBytes().size() == 13);
		servers.until("trusteeship", () -> room.toolbarManager.bt_ai.isEnabled());
		gameOver(room);
		assertEquals(3, RoomData.reviewGameOver.users.length);
	}
}
