/*
 * Holds the logged-in player as one replaceable singleton. Login replies fill its fields through
 * processLoginInfo, save and restore carry them through a Bundle as JSON, and reset swaps in a
 * blank player. It also builds the common request parameters and the user-info JSON, and loads the
 * large avatar on a background thread guarded by the instance's lock.
 */
package com.lanveria.bigtwopoker.net.php;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.net.Config;
import com.lanveria.bigtwopoker.util.BitmapUtil;

import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 当前登录的玩家
 */
public class Me {
	/**
	 * Not final, so reset can replace it; code that kept the old reference keeps working with the
	 * old player.
	 */
	private static Me instance = new Me();

	public static Me getInstance() {
		return instance;
	}

	public static boolean isLogin() {
		// A fresh Me has mid 0, so it counts as logged out until a reply gives a positive mid.
		return instance.mid > 0;
	}

	/** 注销：换成一个空的玩家 */
	public static void reset() {
		instance = new Me();
	}

	/** 低于此金币数即为破产 */
	private static final int BANKRUPT_MONEY = 200;

	public int mid;
	/** 未完成牌局的桌子和服务器，登录或重连时下发 */
	public int tid;
	public int svid;
	/** 登录平台 sid */
	public int sid;
	/** 0 男，1 女 */
	public int sex;
	public int level;
	public int exp;
	public int wintimes;
	public int losetimes;
	/** 登录方式：1 游客，2 facebook，7 通行证，9 twitter */
	public int loginRole;
	/** 掉线率（百分比） */
	public int dropPercent;
	/** 能否踢人，能否防踢（1 为可以） */
	public int kickUser;
	public int unkick;
	/** VIP 可免费使用表情（1 为可以） */
	public int useFreeFace;
	/** 破产时所在场次的底注和场次 */
	public int bankruptBaseChip;
	public int bankruptRoomLevel;
	public String mnick;
	public String hometown;
	/** 小头像和大头像地址 */
	public String icon;
	public String big;
	public String sitemid;
	/** 签名密钥 */
	public String mtkey = "";
	/** 不带 api 参数请求时的签名 */
	public String sigRequest = "";
	/** 配置文件地址（gz 压缩的 xml） */
	public String tablegz;
	public String systemgz;
	/** 道具到期时间和道具服务器时间（秒） */
	public long springexpiredTime;
	public long chrimasExpTime;
	public long propsSysTime;
	public Bitmap bmp_big;

	private int money;
	private VIPInfo vipInfo = new VIPInfo();

	public int getMoney() {
		return money;
	}

	public void setMoney(int money) {
		this.money = money;
	}

	public void addMoney(int add) {
		money += add;
	}

	public void subductMoney(int sub) {
		money -= sub;
	}

	public boolean isBankrupt() {
		// With the threshold at 200, 199 coins counts as bankrupt and 200 does not.
		return money < BANKRUPT_MONEY;
	}

	public VIPInfo getVipInfo() {
		return vipInfo;
	}

	public void loadVipInfo(JSONObject json) {
		if (json != null) {
			vipInfo = new VIPInfo(json);
		}
	}

	/** 圣诞表情是否在有效期内 */
	public boolean hasChrimasProps() {
		// Compares against the stored server time, not the device clock.
		return chrimasExpTime > propsSysTime;
	}

	/** 每个 api 请求都带的公共参数 */
	public TreeMap<String, Object> getTreeMap() {
		// A TreeMap keeps its keys sorted, so they always iterate as api, mid, sid.
		TreeMap<String, Object> map = new TreeMap<String, Object>();
		map.put("mid", mid);
		map.put("sid", Config.SID);
		map.put("api", Config.API);
		return map;
	}

	/** 发给房间和好友的个人信息，格式见 bean.User */
	public String getUserInfo() {
		JSONObject json = new JSONObject();
		try {
			json.put("nickName", mnick).put("big", big).put("icon", icon);
			json.put("winCount", wintimes).put("loseCount", losetimes).put("level", level);
			json.put("sex", sex).put("money", money);
			json.put("vip", vipInfo.isVIP()).put("vipLevel", vipInfo.getLevel());
		} catch (JSONException e) {
			Log.e("Me", e);
		}
		return json.toString();
	}

	/**
	 * 读取登录返回的 success。登录方式由登录请求设置的 Config.SID 决定。
	 * @param keepIcon false 时清掉已加载的头像，之后按新地址加载
	 */
	public void processLoginInfo(JSONObject json, boolean keepIcon) {
		// The login role comes from Config.SID at call time, not from the reply; an unknown sid
		// gives role 0.
		sid = Config.SID;
		switch (sid) {
		case 202:
			loginRole = 1;
			break;
		case 13:
			loginRole = 2;
			break;
		case 207:
			loginRole = 7;
			break;
		case 250:
			loginRole = 9;
			break;
		default:
			loginRole = 0;
		}
		// optInt gives 0 for a missing key, so fields absent from the reply overwrite earlier
		// values with defaults.
		mid = json.optInt("mid");
		sitemid = json.optString("sitemid");
		mtkey = json.optString("mtkey");
		sigRequest = json.optString("sigRequest");
		mnick = json.optString("mnick");
		sex = json.optInt("sex");
		hometown = json.optString("hometown");
		icon = json.optString("icon");
		big = json.optString("big");
		money = json.optInt("money");
		level = json.optInt("level");
		exp = json.optInt("exp");
		wintimes = json.optInt("wintimes");
		losetimes = json.optInt("losetimes");
		dropPercent = json.optInt("dropPercent");
		kickUser = json.optInt("kickUser");
		unkick = json.optInt("unkick");
		useFreeFace = json.optInt("useFreeFace");
		tid = json.optInt("tid");
		svid = json.optInt("svid");
		tablegz = json.optString("tablegz");
		systemgz = json.optString("systemgz");
		// Reset first so that a reply without a vip object leaves default VIP info rather than the
		// previous player's.
		vipInfo = new VIPInfo();
		loadVipInfo(json.optJSONObject("vip"));
		if (!keepIcon) {
			bmp_big = null;
		}
	}

	public void save(Bundle out) {
		JSONObject json = new JSONObject();
		try {
			// The bitmap is left out, and restore passes keepIcon false, so a restored player
			// reloads its avatar.
			json.put("sid", sid).put("mid", mid).put("sitemid", sitemid).put("mtkey", mtkey).put("sigRequest", sigRequest);
			json.put("mnick", mnick).put("sex", sex).put("hometown", hometown).put("icon", icon).put("big", big);
			json.put("money", money).put("level", level).put("exp", exp).put("wintimes", wintimes).put("losetimes", losetimes);
			json.put("dropPercent", dropPercent).put("kickUser", kickUser).put("unkick", unkick).put("useFreeFace", useFreeFace);
			json.put("tid", tid).put("svid", svid).put("tablegz", tablegz).put("systemgz", systemgz).put("vip", vipInfo.toJson());
			json.put("springexpiredTime", springexpiredTime).put("chrimasExpTime", chrimasExpTime).put("propsSysTime", propsSysTime);
			json.put("bankruptBaseChip", bankruptBaseChip).put("bankruptRoomLevel", bankruptRoomLevel);
		} catch (JSONException e) {
			Log.e("Me", e);
		}
		out.putString("me", json.toString());
	}

	public void restore(Bundle in) {
		String str = in.getString("me");
		if (str == null) {
			return;
		}
		try {
			JSONObject json = new JSONObject(str);
			// SID is restored before processLoginInfo because that method derives sid and
			// loginRole from Config.SID.
			Config.SID = json.optInt("sid", Config.SID);
			processLoginInfo(json, false);
			springexpiredTime = json.optLong("springexpiredTime");
			chrimasExpTime = json.optLong("chrimasExpTime");
			propsSysTime = json.optLong("propsSysTime");
			bankruptBaseChip = json.optInt("bankruptBaseChip");
			bankruptRoomLevel = json.optInt("bankruptRoomLevel");
		} catch (JSONException e) {
			Log.e("Me", e);
		}
	}

	public interface OnLoadIconCallback {
		void onIconLoadOK();
	}

	private OnLoadIconCallback iconCallback;
	private Thread iconThread;

	/** 设置头像加载完成的回调（替换 loadMyIcon 传入的回调） */
	public synchronized void setOnLoadIconCallback(OnLoadIconCallback cb) {
		iconCallback = cb;
	}

	/**
	 * 在后台线程加载大头像（没有则用小头像）到 bmp_big，成功后在该线程回调。
	 * 正在加载时只换回调。
	 */
	public synchronized void loadMyIcon(OnLoadIconCallback cb) {
		// The callback is replaced even when no new load starts, so a load already in progress
		// reports to the newest caller.
		iconCallback = cb;
		final String url = big != null && big.length() > 0 ? big : icon;
		if (iconThread != null || url == null || url.length() == 0) {
			return;
		}
		iconThread = new Thread() {
			@Override
			public void run() {
				// The download runs outside the lock, so other synchronized methods are not
				// blocked while it waits on the network.
				Bitmap bmp = BitmapUtil.getBitmapFromURL(url);
				OnLoadIconCallback cb;
				synchronized (Me.this) {
					// After cancelLoadMyIcon the field no longer points at this thread, so its
					// result is dropped even if a new load has since started.
					if (iconThread != this) {
						return;
					}
					// Cleared before the null check so that a failed download still lets the next
					// loadMyIcon try again.
					iconThread = null;
					if (bmp == null) {
						return;
					}
					bmp_big = bmp;
					// The callback is read under the lock but called after the lock is released,
					// on this background thread.
					cb = iconCallback;
				}
				if (cb != null) {
					cb.onIconLoadOK();
				}
			}
		};
		iconThread.start();
	}

	public synchronized void cancelLoadMyIcon() {
		// Clearing both fields drops any load in flight and its callback; that thread still
		// finishes its download, but the result is discarded.
		iconThread = null;
		iconCallback = null;
	}
}
