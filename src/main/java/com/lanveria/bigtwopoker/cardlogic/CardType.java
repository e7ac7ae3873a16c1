package com.lanveria.bigtwopoker.cardlogic;

/**
 * 牌型, 按大小升序排列 (compareHK 依赖此顺序)
 */
public enum CardType {
	ERROR, SINGLE, DOUBLE, THREE_TIAO, SHUN_ZI, TONG_HUA, HU_LU, TIE_ZHI, TONG_HUA_SHUN, DRAGON, TONGDRAGON
}
