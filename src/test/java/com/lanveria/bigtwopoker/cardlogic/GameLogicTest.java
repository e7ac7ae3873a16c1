/*
 * Checks GameLogic's hand types and comparisons on byte lists built by cards. The cases are a pair
 * against a lower pair in both RoomData.pokerType variants, a full house against a flush in
 * variant 1, and a five-card set that is no hand. pokerType is static and shared with the room
 * code, so each test sets it and restoreVariant puts it back to 1 after each test.
 */
package com.lanveria.bigtwopoker.cardlogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanveria.bigtwopoker.data.RoomData;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/**
 * The card rules as the room uses them. A card byte is suit << 4 | rank (rank 1-13 = A..K, suit
 * 0-3 = diamonds, clubs, hearts, spades).
 */
public class GameLogicTest {

	@After
	public void restoreVariant() {
		RoomData.pokerType = 1;
	}

	private static List<Byte> cards(int... values) {
		List<Byte> list = new ArrayList<Byte>();
		for (int v : values) {
			list.add((byte) v);
		}
		return list;
	}

	@Test
	public void aPairBeatsALowerPairInBothVariants() {
		for (int variant = 1; variant <= 2; variant++) {
			RoomData.pokerType = variant;
			// 0x06 and 0x16 are the sixes of diamonds and clubs; 0x25 and 0x35 are the fives of
			// hearts and spades.
			List<Byte> sixes = cards(0x06, 0x16);
			List<Byte> fives = cards(0x25, 0x35);
			assertEquals(CardType.DOUBLE, GameLogic.getCardType(sixes));
			assertTrue(GameLogic.compare(sixes, fives));
			assertFalse(GameLogic.compare(fives, sixes));
		}
	}

	@Test
	public void aFullHouseBeatsAFlushInVariant1() {
		RoomData.pokerType = 1;
		// Three nines and two jacks (0x0B, rank 11) make HU_LU. The flush has all suit 0, with
		// ranks 3, 5, 7, 10 and 13.
		List<Byte> fullHouse = cards(0x09, 0x19, 0x29, 0x0B, 0x1B);
		List<Byte> flush = cards(0x03, 0x05, 0x07, 0x0A, 0x0D);
		assertEquals(CardType.HU_LU, GameLogic.getCardType(fullHouse));
		assertEquals(CardType.TONG_HUA, GameLogic.getCardType(flush));
		assertTrue(GameLogic.compare(fullHouse, flush));
		assertFalse(GameLogic.compare(flush, fullHouse));
	}

	@Test
	public void anInvalidFiveCardSetIsAnError() {
		RoomData.pokerType = 1;
		// Ranks 3, 4, 5, 7 and 9 in four suits are neither a straight nor a flush. An ERROR set
		// must not beat even a straight of ranks 4 to 8.
		List<Byte> mixed = cards(0x03, 0x14, 0x25, 0x37, 0x09);
		assertEquals(CardType.ERROR, GameLogic.getCardType(mixed));
		assertFalse(GameLogic.compare(mixed, cards(0x04, 0x15, 0x26, 0x37, 0x08)));
	}
}
