/*
 * Card utilities on byte-encoded cards: a play check against the previous play, an in-place sort
 * by rank value, and conversions between byte arrays, Byte lists and Card views. isBigger reads
 * the player's whole hand from the room activity's card manager and the first-round flag from
 * RoomData. It then leaves card types and comparison to GameLogic.
 */
package com.lanveria.bigtwopoker.util;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.cardlogic.ArrayHelper;
import com.lanveria.bigtwopoker.cardlogic.CardType;
import com.lanveria.bigtwopoker.cardlogic.GameLogic;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.ui.Card;

import java.util.ArrayList;
import java.util.List;

/**
 * 牌工具
 *
 */
public class CardHelper {

    /**
     * 是否比其它的牌大
     *
     * @param mycards    自己的牌
     * @param lastCards 上一家的牌
     */
    public static boolean isBigger(List<Byte> mycards, byte[] lastCards) {
        boolean result = false;
        // Card byte 0x03 is the one the first-play rule tracks; boxing it lets List.contains
        // compare by value.
        Byte threeBox = new Byte((byte) 0x03);
        List<Byte> myAllCards = App.getRoomActivity().getCardManager().getMyCardsBytes();//某家自己的所有手牌
        if (!ArrayHelper.isEmpty(mycards)) {
            //手牌中有方片3且是首轮出牌时，出的牌不包含方片3则不能出
            if (!(myAllCards.contains(threeBox) && RoomData.isFirst && !mycards.contains(threeBox))) {
                // A null previous play means the player leads, so any recognised card type is
                // allowed.
                if (lastCards == null) {
                    CardType type = GameLogic.getCardType(mycards);
                    if (type != CardType.ERROR) {
                        result = true;
                    }
                } else {
                    //判断牌的大小
                    List<Byte> list = array2list(lastCards);
                    if (GameLogic.compare(mycards, list)) {
                        result = true;
                    }
                }
            }
        }

        return result;
    }

    /**
     * 排序牌组
     */
    public static void sortCards(byte[] cards) {
        // Exchange sort, ascending by getCardValue, with O(n²) comparisons; acceptable for
        // hand-sized arrays.
        final int length = cards.length;
        for (int i = 0; i < length; i++) {
            for (int j = i + 1; j < length; j++) {
                byte value1 = getCardValue(cards[i]);
                byte value2 = getCardValue(cards[j]);

                if (value1 > value2) {
                    byte temp = cards[i];
                    cards[i] = cards[j];
                    cards[j] = temp;
                }
            }
        }
    }

    /**
     * 获取牌的排序值
     *
     * @param card 牌值
     */
    public static byte getCardValue(byte card) {
        // Only the low four bits count; 1, 2, 14 and 15 are lifted by 13 so they sort above the
        // rest, e.g. 0x21 gives 1 then 14, while 0x3D stays 13.
        int value = card & 0x0f;
        if (value == 1 || value == 2 || value == 14 || value == 15) {
            value += 13;
        }
        return (byte) value;
    }

    /**
     * A null array yields an empty list rather than null.
     */
    public static List<Byte> array2list(byte[] cards) {
        List<Byte> list = new ArrayList<Byte>();
        if (cards != null) {
            for (byte card : cards) {
                list.add(card);
            }
        }
        return list;
    }

    public static byte[] list2array(List<Byte> list) {
        int length = list.size();
        byte[] cards = new byte[length];
        for (int i = 0; i < length; i++) {
            cards[i] = list.get(i);
        }
        return cards;
    }

    public static List<Byte> getCardsValue(List<Card> list) {
        int length = list.size();
        List<Byte> rtn = new ArrayList<Byte>(length);
        for (int i = 0; i < length; i++) {
            rtn.add(list.get(i).cardvalue);
        }
        return rtn;
    }

}
