/*
 * Keeps account-binding state in the private SharedPreferences file "lanveria_bind_info": the
 * current ID, the bound ID, a second-entry prompt flag and a pending reward message. Reads fall
 * back to -1, false or an empty string when a key is absent. Every write uses commit, so the file
 * is written synchronously before the method returns. saveLanveriaID sets the three binding keys
 * together, chgAgainEnter can later force the flag on, and clearRewardMsg reads and then removes
 * the message so it is handed out once.
 */
package com.lanveria.bigtwopoker.boyaapass;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanveria.bigtwopoker.net.Config;

/**
 * 博雅通行证绑定工具
 * 
 * */
public class LanveriaBinding {
	public static boolean isOpenLogin;
	public static boolean isOpenRegister;

	/**
	 * A result of -1 means no ID has been saved yet, since that is the default passed to getInt.
	 */
	public static int getLanveriaID(Context context){
		SharedPreferences sharedPreferences = context.getSharedPreferences("lanveria_bind_info", Context.MODE_PRIVATE);
		int boyaaid = sharedPreferences.getInt("lanveriaId", -1);
		return boyaaid;
	}
	/**
	 * Writes all three keys in one commit. isagain is stored true only when isChgAgainValue is set
	 * and lanveriaID is positive; otherwise it is reset to false.
	 */
	public static void saveLanveriaID(Context context, int lanveriaID, boolean isChgAgainValue, int bindingLanveriaID){
		SharedPreferences sharedPreferences = context.getSharedPreferences("lanveria_bind_info", Context.MODE_PRIVATE);
		boolean isAgainEnter = false;
		if(isChgAgainValue && lanveriaID > 0){
			isAgainEnter = true;
		}
		sharedPreferences.edit().putInt("lanveriaId", lanveriaID).putBoolean("isagain", isAgainEnter).putInt("bindingboyaaid", bindingLanveriaID).commit();
	}
	
	/**
	 * 返回是否弹出二次进入提示框
	 * */
	public static boolean isAgainEnter(Context context){ //true 弹出提示框
		// Defaults to false when saveLanveriaID and chgAgainEnter have never run.
		SharedPreferences sharedPreferences = context.getSharedPreferences("lanveria_bind_info", Context.MODE_PRIVATE);
		boolean isAgainEnter = sharedPreferences.getBoolean("isagain", false);
		return isAgainEnter;
	}
	/**
	 * 将二次进入提示标记设为true
	 * */
	public static void chgAgainEnter(Context context){
		SharedPreferences sharedPreferences = context.getSharedPreferences("lanveria_bind_info", Context.MODE_PRIVATE);
		// Sets only the flag and leaves both stored IDs as they are, unlike saveLanveriaID, which
		// rewrites all three keys.
		sharedPreferences.edit().putBoolean("isagain", true).commit();
	}
	
	/**
	 * 返回已绑定的boyaaid
	 * */
	public static int getLanveriaIDBinding(Context context){
		SharedPreferences sharedPreferences = context.getSharedPreferences("lanveria_bind_info", Context.MODE_PRIVATE);
		// A result of -1 means no bound ID has been stored.
		int bindingboyaaid = sharedPreferences.getInt("bindingboyaaid", -1);
		return bindingboyaaid;
	}
	
	public static void savedRewardMsg(Context context, String msg){
		SharedPreferences sharedPreferences = context.getSharedPreferences("lanveria_bind_info", Context.MODE_PRIVATE);
		// Overwrites any earlier message, so only the latest one is kept until clearRewardMsg
		// runs.
		sharedPreferences.edit().putString("rewardmsg", msg).commit();
	}
	public static String clearRewardMsg(Context context){
		SharedPreferences sharedPreferences = context.getSharedPreferences("lanveria_bind_info", Context.MODE_PRIVATE);
		// The value is read before the key is removed, so the caller gets the message and a second
		// call returns the empty default.
		String msg = sharedPreferences.getString("rewardmsg", "");
		sharedPreferences.edit().remove("rewardmsg").commit();
		return msg;
	}
	
	/**
	 * A single static slot: each setCallBack call replaces the previous callback.
	 */
	private static LanveriaInterface.UCStatusCallBack callBack;
	public static void setCallBack(LanveriaInterface.UCStatusCallBack callBack2){
		callBack = callBack2;
	}
	
	/**
	 * The counter changes only when Config.getPlatform() returns 2 and cycles 1, 2, 0: starting
	 * from 0, three calls give 1, then 2, then 3, which exceeds 2 and resets to 0.
	 */
	private static int REQUEST_UC_TIMES = 0;
	public static void requestUCStatus(){
		if(Config.getPlatform() == 2){
			REQUEST_UC_TIMES++ ;
			if(REQUEST_UC_TIMES > 2){
				REQUEST_UC_TIMES = 0;
			}
		}
		
	}
}
