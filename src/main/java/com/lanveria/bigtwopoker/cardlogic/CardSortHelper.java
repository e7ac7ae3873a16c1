/*
 * Builds comparators that sort strongest first, reading each byte, or Card.cardvalue, as a low
 * nibble ranked by value and a high nibble. Low values up to 2 are raised by 13 so that 1 and 2
 * rank above 13. The logic-value comparators order by adjusted low nibble and then high nibble;
 * the color comparators reverse that priority. Both use descending order, and the Byte and Card
 * versions apply identical rules.
 */
package com.lanveria.bigtwopoker.cardlogic;

import com.lanveria.bigtwopoker.ui.Card;

import java.util.Comparator;

public class CardSortHelper {
	public static Comparator<Byte> getSortLogicValueComparator() {
		Comparator<Byte> com = new Comparator<Byte>() {

			@Override
			public int compare(Byte o1, Byte o2) {
				int i = -1;
				int v1 = (o1 & 0xf);
				int v2 = (o2 & 0xf);
				
				// A和2的点数大于K
				if (v1 <= 2) {
					// For example, 0x31 becomes 14 and beats 0x3D at 13, so compare returns -1 and
					// 0x31 sorts first.
					v1 += 13;
				}
				if (v2 <= 2) {
					v2 += 13;
				}
				if (v1 > v2) {
					i = -1;
				} else if (v1 < v2) {
					i = 1;
				} else {
					// On equal adjusted values the larger high nibble comes first; 0 is returned
					// only when both parts are equal.
					int cv1 = (o1 & 0xf0);
					int cv2 = (o2 & 0xf0);
					if (cv1 > cv2) {
						i = -1;
						return i;
					} else {
						i = (cv1 < cv2) ? 1 : 0;
						return i;
					}
				}
				return i;
			}
		};

		return com;
	}

	public static Comparator<Card> getSortLogicValueComparatorCard() {
		Comparator<Card> com = new Comparator<Card>() {

			@Override
			public int compare(Card o1, Card o2) {
				int i = -1;
				// Same steps as the Byte comparator, applied to cardvalue.
				int v1 = (o1.cardvalue & 0xf);
				int v2 = (o2.cardvalue & 0xf);
				
				if (v1 <= 2) {
					v1 += 13;
				}
				if (v2 <= 2) {
					v2 += 13;
				}
				if (v1 > v2) {
					i = -1;
				} else if (v1 < v2) {
					i = 1;
				} else {
					int cv1 = (o1.cardvalue & 0xf0);
					int cv2 = (o2.cardvalue & 0xf0);
					if (cv1 > cv2) {
						i = -1;
						return i;
					} else {
						i = (cv1 < cv2) ? 1 : 0;
						return i;
					}
				}
				return i;
			}
		};

		return com;
	}
	
	public static Comparator<Byte> getSortColorComparator(){
		Comparator<Byte> com1 = new Comparator<Byte>() {
			@Override
			public int compare(Byte o1, Byte o2) {
				int i=-1;
				// The Byte is unboxed to an int, and masking with 0xf0 gives 0 to 240 even for
				// negative bytes, so high nibbles compare as unsigned.
				int c1=(o1&0xf0);
				int c2=(o2&0xf0);
				if (c1>c2) {
					i=-1;
					return i;
				}else if (c1==c2) {
					byte c3=(byte) (o1&0xf);
					byte c4=(byte) (o2&0xf);
					
					// c3 is a byte, but the largest adjusted value is 2+13=15, so it cannot
					// overflow.
					if (c3<=2) {
						c3+=13;
					}
					if (c4<=2) {
						c4+=13;
					}
					
					if (c3>c4) {
						i=-1;
						return i;
					}
					else {
						i=(c3<c4)?1:0;
						return i;
					}
				}
				else {
					i=1;
					return i;
				}
			}
		};
		return com1;
	}
	
	public static Comparator<Card> getSortCardColorComparator(){
		Comparator<Card> com1 = new Comparator<Card>() {
			@Override
			public int compare(Card o1, Card o2) {
				int i=-1;
				// Same ordering as getSortColorComparator: high nibble first, then adjusted low
				// nibble, read from cardvalue.
				int c1=(o1.cardvalue&0xf0);
				int c2=(o2.cardvalue&0xf0);
				if (c1>c2) {
					i=-1;
					return i;
				}else if (c1==c2) {
					byte c3=(byte) (o1.cardvalue&0xf);
					byte c4=(byte) (o2.cardvalue&0xf);
					
					if (c3<=2) {
						c3+=13;
					}
					if (c4<=2) {
						c4+=13;
					}
					
					if (c3>c4) {
						i=-1;
						return i;
					}
					else {
						i=(c3<c4)?1:0;
						return i;
					}
				}
				else {
					i=1;
					return i;
				}
			}
		};
		return com1;
	}

}
