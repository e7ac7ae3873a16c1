/*
 * Maps a VIP level to a drawable id. It indexes one of two six-entry tables through the shared
 * bounds check in get.
 */
package com.lanveria.bigtwopoker.util;

import com.lanveria.cdd.R;

/**
 * VIP 等级对应的图标. 等级从 1 开始, 没有对应图标时返回 0.
 */
public class VipLevels {

	private static final int[] VIP_RES = { R.drawable.vip_level_1, R.drawable.vip_level_2, R.drawable.vip_level_3,
			R.drawable.vip_level_4, R.drawable.vip_level_5, R.drawable.vip_level_6 };

	private static final int[] VIP_TITLE_RES = { R.drawable.vip_title_1, R.drawable.vip_title_2,
			R.drawable.vip_title_3, R.drawable.vip_title_4, R.drawable.vip_title_5, R.drawable.vip_title_6 };

	/** 头像旁的 VIP 标记 */
	public static int getVipResByLevel(int level) {
		return get(VIP_RES, level);
	}

	/** VIP 等级称号图标 */
	public static int getVipTitleIconByLevel(int level) {
		return get(VIP_TITLE_RES, level);
	}

	private static int get(int[] res, int level) {
		// Levels are one-based: level 1 reads index 0 and level 6 index 5, while 0 or 7 give 0.
		return level >= 1 && level <= res.length ? res[level - 1] : 0;
	}
}
