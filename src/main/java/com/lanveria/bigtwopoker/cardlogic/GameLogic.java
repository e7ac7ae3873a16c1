/*
 * Classifies hands of card bytes, where the low nibble is the rank 1 to 13 and the high nibble the
 * suit, and decides whether one hand beats another. getCardType sorts a copy by logic value, in
 * which A and 2 are lifted above K, and tries the is* predicates in a fixed precedence. compare
 * sorts copies of both hands and passes them to compareHK or compareTW, chosen by the shared
 * static RoomData.pokerType, which also controls which types getCardType can return. Both rule
 * sets end in compareCard, which ranks by logic value and breaks ties by suit nibble. Several
 * predicates read fixed positions and assume the highest logic value sits at index 0.
 */
package com.lanveria.bigtwopoker.cardlogic;

import com.lanveria.bigtwopoker.data.RoomData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 类说明：游戏逻辑控制类，
 * 负责比牌、牌型判断
 *
 */
public class GameLogic {

    /**
     * 描述：判断传入的牌列表是何牌型
     *
     * @param cards 待判断的牌列表
     * @return 返回牌型结果
     */
    public static CardType getCardType(List<Byte> cards) {

        // Any list no predicate accepts, including an empty list or a size such as 4 or 6, stays
        // ERROR.
        CardType result = CardType.ERROR;
        // A copy is sorted because isDragon and isShunZi sort the list they receive in place, so
        // the caller's list keeps its order.
        List<Byte> cardslist = new ArrayList<Byte>(cards);
        Collections.sort(cardslist, CardSortHelper.getSortLogicValueComparator());

        // The chain stops at the first match, so order sets precedence: a five-card run of one
        // suit becomes TONG_HUA_SHUN before isTongHua or isShunZi can claim it. Dragons are
        // possible only when pokerType is 2, and flushes and three-of-a-kind only when it is 1.
        if (RoomData.pokerType == 2 && isTongDragon(cardslist)) {
            result = CardType.TONGDRAGON;
        } else if (RoomData.pokerType == 2 && isDragon(cardslist)) {
            result = CardType.DRAGON;
        } else if (isTongHuaShun(cardslist)) {
            result = CardType.TONG_HUA_SHUN;
        } else if (isTieZhi(cardslist)) {
            result = CardType.TIE_ZHI;
        } else if (isHuLu(cardslist)) {
            result = CardType.HU_LU;
        } else if (RoomData.pokerType == 1 && isTongHua(cardslist)) {
            result = CardType.TONG_HUA;
        } else if (isShunZi(cardslist)) {
            result = CardType.SHUN_ZI;
        } else if (RoomData.pokerType == 1 && isSanTiao(cardslist)) {
            result = CardType.THREE_TIAO;
        } else if (isDouble(cardslist)) {
            result = CardType.DOUBLE;
        } else if (cardslist.size() == 1) {
            result = CardType.SINGLE;
        }

        return result;
    }

    /**
     * 方法描述 ：比较两手牌的大小
     *
     * @param thiscards 自己的牌列表
     * @param thatCards 对方的牌列表
     * @return (first win, return true; else return false)
     */
    public static boolean compare(List<Byte> thiscards, List<Byte> thatCards) {
        // Both hands are copied and sorted so the rule methods can read the top card at index 0
        // and fixed positions such as the middle of a full house.
        List<Byte> firshandCards = new ArrayList<Byte>(thiscards);// 己方牌
        Collections.sort(firshandCards, CardSortHelper.getSortLogicValueComparator());
        List<Byte> lancehandCards = new ArrayList<Byte>(thatCards);// 对方牌
        Collections.sort(lancehandCards, CardSortHelper.getSortLogicValueComparator());
        boolean bResult = false;
        //比较自己和对方的牌
        if (RoomData.pokerType == 1) {
            // pokerType 1 selects the HK rules; any other value, not just 2, selects TW.
            bResult = compareHK(firshandCards, lancehandCards);
        } else {
            bResult = compareTW(firshandCards, lancehandCards);
        }
        return bResult;
    }

    /**
     * Expects both hands sorted highest logic value first; compare does this, direct callers must
     * too. Unequal sizes, either hand typed ERROR, or a first hand typed DRAGON give false.
     */
    public static boolean compareHK(List<Byte> thiscards, List<Byte> thatCards) {
        boolean bRuselt = false;
        if (thiscards.size() == thatCards.size()) {
            CardType firstCardType = getCardType(thiscards);
            CardType lanceCardType = getCardType(thatCards);
            if ((firstCardType != CardType.ERROR) && (lanceCardType != CardType.ERROR) && CardType.DRAGON != firstCardType) {
                // Enum compareTo uses CardType declaration order. A higher first type wins
                // outright only when the opponent's type is SHUN_ZI or above; otherwise the switch
                // below decides by cards.
                if (firstCardType.compareTo(lanceCardType) > 0 && lanceCardType.compareTo(CardType.SHUN_ZI) >= 0) {
                    bRuselt = true;
                } else if (firstCardType.compareTo(lanceCardType) >= 0
                        || (firstCardType.compareTo(CardType.SHUN_ZI) < 0)) {

                    // Reached when the first type is not below the opponent's, or is itself below
                    // SHUN_ZI; each case reads cards at fixed positions of the sorted hands.
                    switch (firstCardType) {
                        case SINGLE: // do next
                        case DOUBLE:// do next
                        case THREE_TIAO: {
                            // Singles, pairs and triples beat only the same type. All cards in
                            // such a set share a rank, so index 0 stands for the rank and
                            // compareCard breaks equal ranks by the suits of those two cards.
                            if (firstCardType == lanceCardType) {
                                Byte firstCard = thiscards.get(0);
                                Byte lanceCard = thatCards.get(0);
                                bRuselt = compareCard(firstCard, lanceCard);
                            }
                            break;
                        }
                        case TONG_HUA: {
                            Byte firstCard;
                            Byte lanceCard;
                            // Stays 0 when all five ranks match, so the top cards then decide by
                            // suit. Raw values suffice to spot a difference because the lift to
                            // logic values never merges two ranks. Example: K 9 7 5 3 against K 9
                            // 6 5 4 first differ at index 2, and 7 beats 6.
                            int firstPos = 0;
                            for (int i = 0; i < 5; i++) {
                                firstCard = thiscards.get(i);
                                lanceCard = thatCards.get(i);
                                if (getCardValue(firstCard) != getCardValue(lanceCard)) {
                                    firstPos = i;
                                    break;
                                }
                            }
                            //比较第一张点数不同的牌
                            firstCard = thiscards.get(firstPos);
                            lanceCard = thatCards.get(firstPos);
                            bRuselt = compareCard(firstCard, lanceCard);
                            break;
                        }
                        case SHUN_ZI:
                        case TONG_HUA_SHUN: {
                            // Sorting here reorders the lists in place, which a direct caller will
                            // see.
                            Collections.sort(thiscards, CardSortHelper.getSortLogicValueComparator());
                            Collections.sort(thatCards, CardSortHelper.getSortLogicValueComparator());
                            boolean isFirstA = false;
                            boolean isLanceA = false;
                            // Flags a run whose top two cards are 2 then A; for a valid run this
                            // is A-2-3-4-5, sorted as 2 A 5 4 3.
                            if (getCardValue(thiscards.get(0)) == 2 && getCardValue(thiscards.get(1)) == 1) {
                                isFirstA = true;
                            }
                            if (getCardValue(thatCards.get(0)) == 2 && getCardValue(thatCards.get(1)) == 1) {
                                isLanceA = true;
                            }
                            // Both runs flagged or neither: the top cards decide, by logic value
                            // and then suit.
                            if (isFirstA && isLanceA) {
                                bRuselt = compareCard(thiscards.get(0), thatCards.get(0));
                            } else if (!isFirstA && !isLanceA) {
                                bRuselt = compareCard(thiscards.get(0), thatCards.get(0));
                            } else {
                                // Mixed case: the flagged hand wins, so A-2-3-4-5 beats 2-3-4-5-6,
                                // which sorts as 2 6 5 4 3.
                                bRuselt = isFirstA;
                            }
                            break;
                        }
                        // After sorting, index 2 always falls in the triple: 9 9 9 4 4 and K K 5 5
                        // 5 give 9 and 5.
                        case HU_LU: {
                            //比较三条值
                            bRuselt = compareCard(thiscards.get(2), thatCards.get(2));
                            break;
                        }
                        // Index 1 of a sorted four-plus-one hand always belongs to the four: 7 7 7
                        // 7 3 and K 7 7 7 7 both give 7.
                        case TIE_ZHI: {
                            //用于炸弹把第五张排除的数值
                            bRuselt = compareCard(thiscards.get(1), thatCards.get(1));
                            break;
                        }
                    }
                }
            }
        }
        return bRuselt;
    }

    // TW 规则比牌
    public static boolean compareTW(List<Byte> thiscards, List<Byte> thatCards) {
        // TW rules do not require equal sizes. A first hand typed DRAGON or TONGDRAGON wins
        // against any non-ERROR hand, TONG_HUA_SHUN beats any other type, and TIE_ZHI beats any
        // type except TIE_ZHI and TONG_HUA_SHUN.
        boolean bRuselt = false;
        CardType firstCardType = getCardType(thiscards);
        CardType lanceCardType = getCardType(thatCards);
        if ((firstCardType != CardType.ERROR) && (lanceCardType != CardType.ERROR)) {
            if (firstCardType == CardType.DRAGON || firstCardType == CardType.TONGDRAGON) {
                bRuselt = true;
            } else if ((firstCardType == CardType.TONG_HUA_SHUN) && (lanceCardType != CardType.TONG_HUA_SHUN)) {
                bRuselt = true;
            } else if ((firstCardType == CardType.TIE_ZHI) && (lanceCardType != CardType.TIE_ZHI) && (lanceCardType != CardType.TONG_HUA_SHUN)) {
                bRuselt = true;
            } else if ((lanceCardType == firstCardType)) {
                switch (firstCardType) {
                    case SINGLE: // do next
                    case DOUBLE:// do next
                    {
                        if (firstCardType == lanceCardType) {
                            Byte firstCard = thiscards.get(0);
                            Byte lanceCard = thatCards.get(0);
                            bRuselt = compareCard(firstCard, lanceCard);
                        }
                        break;
                    }
                    case SHUN_ZI:// do next
                    case TONG_HUA_SHUN: {

                        // Unlike compareHK, this relies on the order compare left and does not
                        // sort again.
                        boolean isFirstA = false;
                        boolean isLanceA = false;
                        if (getCardValue(thiscards.get(0)) == 2 && getCardValue(thiscards.get(1)) == 1) {
                            isFirstA = true;
                        }
                        if (getCardValue(thatCards.get(0)) == 2 && getCardValue(thatCards.get(1)) == 1) {
                            isLanceA = true;
                        }
                        if (isFirstA && isLanceA) {
                            bRuselt = compareCard(thiscards.get(0), thatCards.get(0));
                        } else if (!isFirstA && !isLanceA) {
                            bRuselt = compareCard(thiscards.get(0), thatCards.get(0));
                        } else {
                            // Mixed case runs opposite to compareHK: the hand without 2 A on top
                            // wins, so 2-3-4-5-6 beats A-2-3-4-5.
                            bRuselt = isLanceA;
                        }
                        break;
                    }
                    // Index 2 of a sorted full house is always in the triple, as in 9 9 9 4 4 or K
                    // K 5 5 5.
                    case HU_LU: {
                        //比较三条值
                        bRuselt = compareCard(thiscards.get(2), thatCards.get(2));
                        break;
                    }
                    // Index 1 of a sorted four-plus-one hand is always in the four, as in 7 7 7 7
                    // 3 or K 7 7 7 7.
                    case TIE_ZHI: {
                        //用于炸弹把第五张排除的数值
                        bRuselt = compareCard(thiscards.get(1), thatCards.get(1));
                        break;
                    }
                }
            }
        }
        return bRuselt;
    }

    // 首先比较判断传入的两张牌大小 first win, return true; else
    // return false;
    public static boolean compareCard(byte first, byte another) {
        // Equal logic values fall to the suit nibble, higher winning; identical bytes return
        // false. Example: 0x32 and 0x12 both have logic value 15, and suit 0x30 beats 0x10.
        boolean bRuselt = true;
        int fristvalue = getCardLogicValue(first);
        int anothervalue = getCardLogicValue(another);
        if (fristvalue == anothervalue) {
            int firstcolor = getCardColor(first);
            int anothercolor = getCardColor(another);
            if (firstcolor > anothercolor) {
                bRuselt = true;
            } else {
                bRuselt = false;
            }
        } else if (fristvalue > anothervalue) {
            bRuselt = true;
        } else {
            bRuselt = false;
        }
        return bRuselt;
    }

    // 获取单张牌的逻辑值 2 > A > K
    public static int getCardLogicValue(byte cardDate) {
        int nValue = getCardValue(cardDate);
        // Lifts A (1) to 14 and 2 to 15 so both rank above K at 13; 3 to 13 keep their value, so
        // valid cards span 3 to 15.
        if (nValue <= 2) {
            nValue += 13;
        }
        return nValue;
    }

    // 获取原始牌值
    public static int getCardValue(byte cardDate) {
        // Low nibble, 1 to 13 for a valid card.
        return cardDate & 0x0F;
    }

    // 获取牌的花色
    public static int getCardColor(byte cardDate) {
        // The high nibble stays in place, so suits read as 0x00, 0x10, 0x20 or 0x30, not 0 to 3.
        return cardDate & 0xF0;
    }

    // 一条龙
    public static boolean isDragon(List<Byte> cards) {
        // Sorts the given list in place, then needs card i to sit exactly i below the top. Logic
        // values 3 to 15 are thirteen values, so only one card of every rank, 2 A K down to 3,
        // passes.
        boolean bRuselt = false;
        if (cards.size() == 13) {
            Collections.sort(cards, CardSortHelper.getSortLogicValueComparator());
            int fristvalue = getCardLogicValue(cards.get(0));
            int anothervalue = -1;
            for (int i = 1; i < 13; i++) {
                anothervalue = getCardLogicValue(cards.get(i));
                if (fristvalue != anothervalue + i) {
                    return bRuselt;
                }
            }
            bRuselt = true;
            return bRuselt;
        }
        return bRuselt;
    }

    // 同花一条龙
    public static boolean isTongDragon(List<Byte> cards) {
        // Does not sort; it relies on getCardType having sorted the list. Each card must share the
        // first card's suit and step down by one logic value.
        boolean bRuselt = false;
        if (cards.size() == 13) {
            int fristvalue = getCardColor(cards.get(0));
            int fristnumber = getCardLogicValue(cards.get(0));
            int anothervalue = -1;
            for (int i = 1; i < 13; i++) {
                anothervalue = getCardColor(cards.get(i));
                if (anothervalue != fristvalue) {
                    return bRuselt;
                }
                anothervalue = getCardLogicValue(cards.get(i));
                if (fristnumber != anothervalue + i) {
                    return bRuselt;
                }
            }
            bRuselt = true;
            return bRuselt;
        }
        return bRuselt;
    }

    // 对子
    public static boolean isDouble(List<Byte> cards) {
        // Two cards of equal logic value; suits are ignored.
        boolean bRuselt = false;
        if (cards.size() == 2) {
            int anothervalue = getCardLogicValue(cards.get(0));
            int fristvalue = getCardLogicValue(cards.get(1));
            if (anothervalue == fristvalue) {
                bRuselt = true;
            }
            return bRuselt;
        }
        return bRuselt;
    }

    // 3 条
    public static boolean isSanTiao(List<Byte> cards) {
        boolean bRuselt = false;
        if (cards.size() == 3) {
            int fristvalue = getCardLogicValue(cards.get(0));
            int anothervalue = -1;
            for (int i = 1; i < 3; i++) {
                anothervalue = getCardLogicValue(cards.get(i));
                if (anothervalue != fristvalue) {
                    return bRuselt;
                }
            }
            bRuselt = true;
            return bRuselt;
        }
        return bRuselt;
    }

    // 4 条
    public static boolean isFourTiao(List<Byte> cards) {
        // Four cards of equal logic value, checked against the first card.
        boolean bRuselt = false;
        if (cards.size() == 4) {
            int fristvalue = getCardLogicValue(cards.get(0));
            int anothervalue = -1;
            for (int i = 1; i < 4; i++) {
                anothervalue = getCardLogicValue(cards.get(i));
                if (anothervalue != fristvalue) {
                    return bRuselt;
                }
            }
            bRuselt = true;
            return bRuselt;
        }
        return bRuselt;
    }

    // 同花
    public static boolean isTongHua(List<Byte> cards) {
        // Only suits are checked, so a one-suit run also passes; getCardType tests isTongHuaShun
        // first for that reason.
        boolean bRuselt = false;
        if (cards.size() == 5) {
            int fristvalue = getCardColor(cards.get(0));
            int anothervalue = -1;
            for (int i = 1; i < 5; i++) {
                anothervalue = getCardColor(cards.get(i));
                if (anothervalue != fristvalue) {
                    return bRuselt;
                }
            }
            bRuselt = true;
            return bRuselt;
        }
        return bRuselt;

    }

    // 葫芦
    public static boolean isHuLu(List<Byte> cards) {
        boolean bRuselt = false;
        // Fixed positions only work on a sorted list, where the triple and pair sit as 3+2 or 2+3
        // blocks, such as 9 9 9 4 4 or K K 5 5 5.
        if (cards.size() != 5) {
            return bRuselt;
        }
        int fristvalue = getCardValue(cards.get(0));
        int anothervalue = getCardValue(cards.get(1));
        int value2 = getCardValue(cards.get(2));
        int value3 = getCardValue(cards.get(3));
        int value4 = getCardValue(cards.get(4));
        if (fristvalue == anothervalue && anothervalue == value2 && value3 == value4) {
            bRuselt = true;
        } else if (fristvalue == anothervalue && value2 == value3 && value3 == value4) {
            bRuselt = true;
        }
        return bRuselt;
    }

    // 铁支
    public static boolean isTieZhi(List<Byte> cards) {
        boolean bRuselt = false;
        if (cards.size() != 5) {
            return bRuselt;
        }
        int value = 0;
        int noFixedCount = 0;
        // Index 1 is the reference because in a sorted four-plus-one hand it is always in the
        // four. Exactly one differing card is required, so five equal values give false.
        int nValue = getCardValue(cards.get(1));
        for (int i = 0; i < 5; i++) {
            value = getCardValue(cards.get(i));
            if (nValue != value) {
                noFixedCount++;
            }
            if (noFixedCount > 1) {
                return bRuselt;
            }
        }
        if (noFixedCount == 1) {
            bRuselt = true;
        }
        return bRuselt;
    }

    // 顺子
    public static boolean isShunZi(List<Byte> cardsValue) {
        // Sorts the caller's list in place, even when the size check then fails.
        Collections.sort(cardsValue, CardSortHelper.getSortLogicValueComparator());
        boolean bRuselt = false;
        if (cardsValue.size() != 5) {
            return bRuselt;
        }
        int fristvalue = getCardLogicValue(cardsValue.get(0));
        int anothervalue = -1;
        // A top card of 2 (logic 15) allows wrapped runs whose low cards sit 8 further down: 2 A 5
        // 4 3 passes as 15, 14, then 5+8+2, 4+8+3 and 3+8+4 all equal 15, and 2 6 5 4 3 passes the
        // same way.
        if (fristvalue == 15) {
            // Rejects any 2-topped hand whose third card is K, such as 2 A K Q J, which the loop
            // would otherwise accept as consecutive.
            if (getCardLogicValue(cardsValue.get(2)) == 13) {
                return bRuselt;
            }
            for (int i = 1; i < 5; i++) {
                anothervalue = getCardLogicValue(cardsValue.get(i));
                if (fristvalue != anothervalue + i && fristvalue != anothervalue + 8 + i) {
                    return bRuselt;
                }
            }
            bRuselt = true;
            return bRuselt;
        }
        // Ordinary run: five consecutive descending logic values, such as A K Q J 10 as 14 down to
        // 10; A counts low only through the branch above.
        for (int i = 1; i < 5; i++) {
            anothervalue = getCardLogicValue(cardsValue.get(i));
            if (fristvalue != anothervalue + i) {
                return bRuselt;
            }
        }
        bRuselt = true;
        return bRuselt;
    }

    // 同花顺
    public static boolean isTongHuaShun(List<Byte> cards) {
        boolean bRuselt = false;
        if (cards.size() == 5) {
            int fristvalue = getCardColor(cards.get(0));
            int anothervalue = -1;
            for (int i = 1; i < 5; i++) {
                anothervalue = getCardColor(cards.get(i));
                if (anothervalue != fristvalue) {
                    return bRuselt;
                }
            }
            // Suit check first, then isShunZi, which also sorts the list in place.
            bRuselt = isShunZi(cards);
            return bRuselt;
        }
        return bRuselt;
    }

    //判断牌值是否存在
    public static boolean isValidCard(byte carddata) {
        // A suit nibble above 0x30 or a rank outside 1 to 13 is invalid: 0x3D passes, while 0x40
        // and 0x0E fail.
        int cardcolor = getCardColor(carddata);
        int cardvalue = getCardValue(carddata);
        //如果牌值不对则返回false
        if ((cardcolor > 0x30) || (cardvalue < 1) || (cardvalue > 13)) {
            return false;
        }
        return true;
    }
}
