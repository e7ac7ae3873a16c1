/*
 * Checks that raising cards in the player's hand turns the play and reselect buttons on or off.
 * setUp resets the static RoomData and App state, builds the card, action and tips managers, and
 * installs a dynamic proxy as the room activity, so code that looks managers up through App
 * reaches these three. Each raise clears the selection, lifts the given card bytes and calls
 * checkUpCardsAvaliable, and the tests then read bt_outcard and bt_reselect. tearDown clears the
 * statics the tests set, so each test starts from the same state.
 */
package com.lanveria.bigtwopoker.manager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.activity.RoomInterface;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.engine.InputProcessor;
import com.lanveria.bigtwopoker.ui.Card;
import com.lanveria.bigtwopoker.util.ConfigUtil;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The play button follows the raised cards through the card rules; reselect follows any raised
 * card.
 */
@RunWith(RobolectricTestRunner.class)
public class TipsManagerTest {

	private CardManager cardManager;
	private ActionManager actionManager;
	private TipsManager tipsManager;

	@Before
	public void setUp() {
		Context context = RuntimeEnvironment.getApplication();
		App.res = context.getResources();
		// Screen size and an input processor are set up before any manager is constructed.
		ConfigUtil.init(1024, 640);
		new InputProcessor(new View(context));
		// Not the first lead and no previous play are the defaults each test starts from; a test
		// changes only what it checks.
		RoomData.pokerType = 1;
		RoomData.isFirst = false;
		RoomData.lastCards = null;
		cardManager = new CardManager(null);
		actionManager = new ActionManager(null);
		tipsManager = new TipsManager(null);
		// Only the three getters and isFinishing are answered; every other RoomInterface method
		// gets null, which a method with a primitive return type cannot accept.
		App.setRoomActivity((RoomInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { RoomInterface.class }, (proxy, method, args) -> {
					switch (method.getName()) {
					case "getCardManager":
						return cardManager;
					case "getActionManager":
						return actionManager;
					case "getTipsManager":
						return tipsManager;
					case "isFinishing":
						return false;
					default:
						return null;
					}
				}));
		// ♦3 ♣3 ♥4 ♠4 ♦6 ♣6 ♠A
		for (int v : new int[] { 0x03, 0x13, 0x24, 0x34, 0x06, 0x16, 0x31 }) {
			// The hand is held twice, as Card objects and as raw bytes, and both lists get each
			// value in the same order.
			cardManager.mycards.add(new Card((byte) v));
			cardManager.mycardsBytes.add((byte) v);
		}
	}

	@After
	public void tearDown() {
		App.setRoomActivity(null);
		RoomData.lastCards = null;
		RoomData.isFirst = false;
	}

	private void raise(int... values) {
		// Unselecting first makes each raise replace the previous selection instead of adding to
		// it.
		cardManager.unSelectMyCards();
		List<Byte> list = new ArrayList<Byte>();
		for (int v : values) {
			list.add((byte) v);
		}
		cardManager.setCardsUp(list);
		tipsManager.checkUpCardsAvaliable();
	}

	@Test
	public void playIsEnabledOnlyForASelectionThatBeatsTheLastPlay() {
		// By the encoding in the hand comment this is a pair of fives: the pair of fours is lower,
		// ♦6 with ♠A is no pair, and the pair of sixes beats it.
		RoomData.lastCards = new byte[] { 0x05, 0x15 };

		// With nothing raised both buttons stay off; raising any card turns reselect on even while
		// play stays off.
		raise();
		assertFalse(actionManager.bt_outcard.isEnabled());
		assertFalse(actionManager.bt_reselect.isEnabled());

		raise(0x24, 0x34);
		assertFalse(actionManager.bt_outcard.isEnabled());
		assertTrue(actionManager.bt_reselect.isEnabled());

		raise(0x06, 0x31);
		assertFalse(actionManager.bt_outcard.isEnabled());

		raise(0x06, 0x16);
		assertTrue(actionManager.bt_outcard.isEnabled());
	}

	@Test
	public void theFirstLeadMustHoldTheDiamondThree() {
		// With no last play, the selection must hold 0x03, the diamond three: ♣3 alone is refused
		// and the pair ♦3 ♣3 is allowed.
		RoomData.isFirst = true;

		raise(0x13);
		assertFalse(actionManager.bt_outcard.isEnabled());

		raise(0x03, 0x13);
		assertTrue(actionManager.bt_outcard.isEnabled());
	}
}
