/*
 * Carries one player's results for the game-over screen as public fields, with a debug string of
 * some of them.
 */
package com.lanveria.bigtwopoker.bean;

import android.graphics.Bitmap;

import java.util.Arrays;

/**
 * 结算界面需要用到的信息
 */
public class GameOverUserInfo {
	public int userId;
	public int score;
	public int allScore;//玩家总盈利
	public boolean isOnline;
	public int userLevel;
	public byte[] cards;
	public byte[] lastCards;
	public int onlineTime;
	public int winOrLostCount = 0;
	public int exp;//玩家经验
	public int countCard;
	
	public int matchStatus;//该玩家在当前的Match中的状态
	public String name;
	public Bitmap icon;
	public int vipLevel;//VIP等级
	public int isVip;
	/**
	 * Prints ids, scores, level, both card arrays via Arrays.toString, online time, exp and card
	 * count; name, icon, match and VIP fields and winOrLostCount are left out, and isOnline
	 * appears under the label inOnline.
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("{userId:").append(userId);
		sb.append(",score:").append(score);
		sb.append(",allScore:").append(allScore);
		sb.append(",inOnline:").append(isOnline);
		sb.append(",userLevel:").append(userLevel);
		sb.append(",cards:").append(Arrays.toString(cards));
		sb.append(",lastCards:").append(Arrays.toString(lastCards));	
		sb.append(",onlineTime:").append(onlineTime);
		sb.append(",exp:").append(exp);
		sb.append(",countCard:").append(countCard);
		sb.append("}");
		return sb.toString();
	}
}
