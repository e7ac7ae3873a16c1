package com.lanveria.extension;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.lanveria.app.core.HandlerManager;
import com.lanveria.enginecdd.Game;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通讯录: reads the phone numbers of the contacts on a worker thread and answers the Lua event
 * with [{"name":..,"phone":..},...].
 */
public class Contacts {

	public void execute(final String event) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String result = read();
				Game.mActivity.runOnLuaThread(new Runnable() {
					@Override
					public void run() {
						// a null result answers CallResult 1
						HandlerManager.getHandlerManager().luaCallEvent(event, result);
					}
				});
			}
		}, "Contacts").start();
	}

	/** null when the contacts can't be read */
	private String read() {
		ContentResolver cr = Game.mActivity.getContentResolver();
		Cursor c = null;
		try {
			c = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
							ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
			JSONArray list = new JSONArray();
			while (c != null && c.moveToNext()) {
				JSONObject one = new JSONObject();
				one.put("name", c.getString(0));
				one.put("phone", c.getString(1));
				list.put(one);
			}
			return list.toString();
		} catch (SecurityException e) {
			e.printStackTrace();
			return null;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}
}
