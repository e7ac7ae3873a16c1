/*
 * Wraps Android SharedPreferences for the app's stored settings: most values live in the private
 * "config" file, room settings in "roomset" and match data in "match_games". Setters write through
 * commit(), which saves synchronously and returns whether it succeeded, and getters supply a
 * default for a missing key. The login keys saved here are read back by ShareUtils, with the
 * Twitter token under "access_token" and its secret under "sitemid". Some keys end in a member id,
 * so each account on a device keeps its own flags.
 */
package com.lanveria.bigtwopoker.util;

import android.app.Activity;
import android.content.SharedPreferences;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.bean.MatchGame;
import com.lanveria.bigtwopoker.net.php.response.ResultBeanNotice.Notice;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Prefs {
	/**
	 * Every accessor goes through this call rather than caching the SharedPreferences object.
	 */
	public static SharedPreferences getConfig() {
		return App.getInstance().getSharedPreferences("config", Activity.MODE_PRIVATE);
	}
	
	public static void setOfflineTimes(int times){
	 	boolean b = getConfig().edit().putInt("offLineTimes", times).commit();
	 	Log.d("Prefs", "saveOfflineTimes:"+times+",success?:"+b);
	}

	public static int getOffLineTimes() {
		// Defaults to 20 when nothing has been saved.
		return getConfig().getInt("offLineTimes", 20);
	}

	public static int getLoginRole() {
		return getConfig().getInt("loginRole", 0);
	}
	
	public static String getAccessToken() {
		return getConfig().getString("access_token", "");
	}

	public static String getSitemid() {
		return getConfig().getString("sitemid", "");
	}
	
	/** 得到twitter用戶的id */
	public static long getTwitterUserID() {
		return getConfig().getLong("userid", 0);
	}
	
	/** 得到twitter用戶的screenname */
	public static String getTwitterScrenName() {
		return getConfig().getString("screenName", "");
	}

	public static boolean setTwitterLogin(int loginRole, String access_token, String sitemid, long userid, String screenName) {
		// All five login keys go through one editor, so they are committed together.
		return Prefs.getConfig().edit().putInt("loginRole", loginRole).putString("access_token", access_token).putString("sitemid", sitemid).putLong("userid", userid).putString("screenName", screenName).commit();
	}

	public static boolean setPlatformLogin(int loginRole, String access_token, String sitemid) {
		// Any earlier "userid" and "screenName" stay in place; only clearPlatformLogin removes
		// them.
		return Prefs.getConfig().edit().putInt("loginRole", loginRole).putString("access_token", access_token).putString("sitemid", sitemid).commit();
	}

	public static boolean clearPlatformLogin() {
		// Removes the keys written by both login setters, so afterwards the getters return 0 or
		// "".
		return Prefs.getConfig().edit().remove("access_token").remove("sitemid").remove("loginRole").remove("userid").remove("screenName").commit();
	}

	public static int getNoticeId() {
		return Prefs.getConfig().getInt("noticeId", 0);
	}

	public static boolean setNoticeId(int noticeId) {
		return Prefs.getConfig().edit().putInt("noticeId", noticeId).commit();
	}

	public static boolean setNoticeList(List<Notice> notices) {
		// Stays "" if serialization fails; an empty string is then stored and getNoticeList
		// returns null.
		String result = "";
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ObjectOutputStream objectOutputStream = new ObjectOutputStream(out);
			// ObjectOutputStream needs the list and each Notice to be Serializable; otherwise the
			// exception is logged and the empty result is kept.
			objectOutputStream.writeObject(notices);
			// ISO-8859-1 maps each byte to exactly one char, so the binary stream survives as a
			// String and getNoticeList recovers the same bytes with the same charset.
			result = out.toString("ISO-8859-1");
		} catch (Exception e) {
			Log.d("Prefs", "Write NoticeList Exception:" + e.getMessage());
		}
		return Prefs.getConfig().edit().putString("notice_list", result).commit();
	}

	public static List<Notice> getNoticeList() {
		// Returns null, not an empty list, when nothing is stored or the stored data can't be
		// read.
		List<Notice> notices = null;
		String result = Prefs.getConfig().getString("notice_list", "");
		if (!result.equals("")) {
			try {
				ByteArrayInputStream input = new ByteArrayInputStream(result.getBytes("ISO-8859-1"));
				ObjectInputStream objectInputStream = new ObjectInputStream(input);
				// This cast is unchecked, so a stored object of another element type only fails
				// later, when an element is used as a Notice.
				notices = (List<Notice>) objectInputStream.readObject();
			} catch (Exception e) {
				Log.d("Prefs", "Read NoticeList Exception:" + e.getMessage());
			}

		}
		return notices;
	}

	public static SharedPreferences getRoomSettings() {
		return App.getInstance().getSharedPreferences("roomset", Activity.MODE_PRIVATE);
	}

	public static boolean setLocalVersion(int version){
		return getConfig().edit().putInt("localVersion", version).commit();
	}
	public static int getLocalVersion(){
		return getConfig().getInt("localVersion",0);
	}
	public static boolean setLocalConfigDate(long time){
		SharedPreferences sp = getConfig();
		return sp.edit().putLong("localConfigDate",time).commit();
	}
	public static Date getLocalConfigDate(){
		SharedPreferences sp = getConfig();
		// A missing value defaults to 0, which gives a Date at the epoch start rather than null.
		return new Date(sp.getLong("localConfigDate",0));
	}
	public static boolean setHallIpPort(String ip,int port){
		Log.d("Prefs", "saveHallIpPort:"+ip+","+port);
		return getConfig().edit().putString("hallIp",ip).putInt("hallPort",port).commit();
	}
	/**
	 * Returns a two-element array: the host String (null if never saved) and the port as an
	 * Integer (0 if never saved), so callers must cast each element.
	 */
	public static Object[] getHallIpPort(){
		SharedPreferences sp = getConfig();
		String ip = sp.getString("hallIp",null);
		int port = sp.getInt("hallPort",0);
		return new Object[]{ip,port};
	}

	public static boolean isFirstLogin(int mid) {
		SharedPreferences sp = getConfig();
		// Reads true for any member id with no flag yet, so a new mid counts as a first login
		// until setFirstLogin is called.
		boolean flag = sp.getBoolean("is_first_login_"+mid,true);
		return flag;
	}
	
	public static void setFirstLogin(int mid){
		SharedPreferences sp = getConfig();
		sp.edit().putBoolean("is_first_login_"+mid,false).commit();
	}

	public static boolean setMatchGames(String jsonarray) {
		// Mode 0 is MODE_PRIVATE; the raw JSON text is stored unparsed and decoded on each
		// getMatchGames call.
		SharedPreferences sp = App.getInstance().getSharedPreferences("match_games", 0);
		return sp.edit().putString("data",jsonarray).commit();
	}
	
	/** 保存最后一次提醒的时间 */
	public static boolean setLastShowNotification(){
		Calendar calc = Calendar.getInstance();
		int year = calc.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0 and no part is zero-padded; hasPushedToday builds its
		// string the same way, in the device's default time zone, so the two strings match.
		int month = calc.get(Calendar.MONTH);
		int day = calc.get(Calendar.DAY_OF_MONTH);
		SharedPreferences sp = getConfig();
		return sp.edit().putString("last_push_date",year+"-"+month+"-"+day).commit();
	}
	
	/** 判断今天是否提醒过 */
	public static boolean hasPushedToday(){
		SharedPreferences sp = getConfig();
		String last = sp.getString("last_push_date", "");
		Calendar calc = Calendar.getInstance();
		int year = calc.get(Calendar.YEAR);
		int month = calc.get(Calendar.MONTH);
		int day = calc.get(Calendar.DAY_OF_MONTH);
		String today = year+"-"+month+"-"+day;
		// Returns false when no date has been saved, since "" never equals today's string.
		return today.equals(last);
	}

	public static List<MatchGame> getMatchGames() {
		String str = App.getInstance().getSharedPreferences("match_games", 0).getString("data", "");
		List<MatchGame> list = new ArrayList<MatchGame>();
		try {
			// An empty or malformed string throws here and yields an empty list; a failure partway
			// through keeps the games parsed before it.
			JSONArray array = new JSONArray(str);
			int length = array.length();
			for (int i = 0; i < length; i++) {
				JSONObject json = array.getJSONObject(i);
				MatchGame game = new MatchGame();
				// Each element is turned back into JSON text for MatchGame.parse.
				game.parse(json.toString());
				if(game == null){
				}else{
					list.add(game);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	public static MatchGame getMatchGameByLevel(int level){
		// Re-reads and re-parses the stored JSON on every call, then returns the first game whose
		// level matches, or null.
		List<MatchGame> list = getMatchGames();
		for (MatchGame g : list) {
			if(g.level == level){
				return g;
			}
		}
		return null;
	}
	
	public static int getSwapCardTipCount(int mid){
		SharedPreferences sp = getConfig();
		// A per-member counter that reads 0 until updateSwapCardCount stores a value.
		int count = sp.getInt("swap_card_tip_"+mid, 0);
		return count;
	}
	
	public static void updateSwapCardCount(int mid,int count){
		SharedPreferences sp = getConfig();
		sp.edit().putInt("swap_card_tip_"+mid, count).commit();
	}
}
