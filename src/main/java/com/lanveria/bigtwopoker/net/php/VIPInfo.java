/*
 * Holds one membership record read from a JSON object and can turn it back into JSON under the
 * same four keys. Missing keys come out as zero through the opt getters. getLeftDays works out the
 * remaining whole days from the stored expiry, which is in seconds.
 */
package com.lanveria.bigtwopoker.net.php;

import org.json.JSONObject;

/**
 * 会员信息 {"vip":0 非会员/1 会员/2 已过期,"level":等级,"score":成长值,"expire":到期时间(秒)}
 */
public class VIPInfo {
	private int vip;
	private int level;
	private int score;
	private long expire;

	public VIPInfo() {
	}

	public VIPInfo(JSONObject json) {
		vip = json.optInt("vip");
		level = json.optInt("level");
		score = json.optInt("score");
		expire = json.optLong("expire");
	}

	/**
	 * Returns the raw status code rather than a boolean; isVipUser and isExpiredVipUser test it
	 * for the values 1 and 2.
	 */
	public int isVIP() {
		return vip;
	}

	public boolean isVipUser() {
		return vip == 1;
	}

	public boolean isExpiredVipUser() {
		return vip == 2;
	}

	public int getLevel() {
		return level;
	}

	public int getScore() {
		return score;
	}

	/** 会员到期的时间戳（秒） */
	public long getOutOfForceStamp() {
		return expire;
	}

	/** 剩余天数，不足一天按一天 */
	public int getLeftDays() {
		// Subtracts the current time in seconds from expire and rounds any part of a day up. For
		// example, left=1 gives (1+86399)/86400=1 day, left=86401 gives 2, and left<=0 gives 0.
		long left = expire - System.currentTimeMillis() / 1000;
		return left <= 0 ? 0 : (int) ((left + 86399) / 86400);
	}

	JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			// An exception from put is ignored, so the object returned may hold only the keys put
			// before it.
			json.put("vip", vip).put("level", level).put("score", score).put("expire", expire);
		} catch (Exception e) {
		}
		return json;
	}
}
