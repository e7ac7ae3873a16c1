package com.lanveria.util;

import android.media.AudioManager;
import android.media.SoundPool;

import com.lanveria.app.core.HandlerManager;
import com.lanveria.made.AppActivity;

import java.io.File;
import java.util.HashMap;

import org.json.JSONArray;

public class ThreadUtil {

	public static final String kPreloadSound = "preloadSound";

	private static SoundPool soundPool;
	/** path -> sound id of the sounds already loaded */
	private static final HashMap<String, Integer> sounds = new HashMap<String, Integer>();

	/**
	 * data: a JSON array of sound file paths. Loads each file not yet loaded into the sound pool
	 * on a worker thread, then answers Lua's preloadSound with the number of sounds loaded.
	 */
	public void doPreloadSound(final String data) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				int count = 0;
				try {
					JSONArray paths = new JSONArray(data);
					synchronized (sounds) {
						if (soundPool == null) {
							soundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
						}
						for (int i = 0; i < paths.length(); i++) {
							String path = paths.getString(i);
							if (!sounds.containsKey(path) && new File(path).isFile()) {
								sounds.put(path, soundPool.load(path, 1));
							}
						}
						count = sounds.size();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				final String result = String.valueOf(count);
				AppActivity.mActivity.runOnLuaThread(new Runnable() {
					@Override
					public void run() {
						HandlerManager.getHandlerManager().luaCallEvent(kPreloadSound, result);
					}
				});
			}
		}, "preloadSound").start();
	}
}
