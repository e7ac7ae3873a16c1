/*
 * Loads and plays the card game's audio: short effects and spoken voice lines through one
 * SoundPool, item ("prop") effects through a second SoundPool, a looping background track through
 * a MediaPlayer, plus vibration. init loads the effect and voice pools on a background thread, and
 * initBgMusic sets up the music, vibrator and item pool. Playback calls check RoomSettings
 * (silence, volumes, voice toggle, vibrate) and RoomData.roomRunning before making any sound.
 * Static synchronized methods share the class lock with the loading thread, so playing or
 * releasing waits until loading is done.
 */
package com.lanveria.bigtwopoker.manager;

import android.app.Service;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Vibrator;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.data.RoomSettings;
import com.lanveria.bigtwopoker.util.TimeCaculator;
import com.lanveria.cdd.R;

import java.io.IOException;
import java.util.ArrayList;

public class SoundManager {
	static final String TAG = "SoundManager";
	/**
	 * Sample IDs returned by SoundPool.load for the effect pool; each stays 0 until initSound runs
	 * and changes whenever initSound builds a new pool.
	 */
	public static int AI;
	public static int CLICK;
	public static int CLICK_CARD;
	public static int DEAL_CARDS;
	public static int HULU;
	public static int LOSE;
	public static int OUT_CARD;
	public static int POCHAN;
	public static int SHUNZI;
	public static int TICK;
	public static int TIEZHI;
	public static int TONGHUA;
	public static int TONGHUASHUN;
	public static int WARN;
	public static int WIN;

	public static int MSTART;
	public static int FMSTART;

	/**
	 * Item sample arrays: their lengths set how many numbered raw files loadPropSound looks up,
	 * e.g. length 2 loads prop_egg1 and prop_egg2.
	 */
	public static int[] PROP_EGGS = new int[2];// 扔鸡蛋
	public static int PROP_FLOWER;// 送鲜花音效
	public static int[] PROP_HOE = new int[2];// 锄头
	public static int[] PROP_SLIPPER = new int[3];// 拖鞋
	public static int[] PROP_SPEAKER = new int[3];// 大喇叭
	public static int[] PROP_WINE = new int[2];// 红酒

	private static SoundPool soundPool;
	private static SoundPool propSoundPool;// 道具音效
	private static MediaPlayer mediaPlayer;
	private static Vibrator vibrator;
	/**
	 * Sample IDs of voice lines; play() suppresses any of these unless RoomSettings.isTalkCard is
	 * set.
	 */
	private static ArrayList<Integer> talkListArray = new ArrayList<Integer>();
	private static ArrayList<Integer> soundListArray = new ArrayList<Integer>();
	/**
	 * Stream IDs returned by effect-pool plays, kept so stopSoundPool can stop them.
	 */
	private static ArrayList<Integer> streamListArray = new ArrayList<Integer>();

	/**
	 * Waiting two seconds when isSleep is true delays the loading work while leaving the caller's
	 * thread free.
	 */
	public static void init(final boolean isSleep) {
		Thread  soundThread = new Thread() {
			@Override
			public void run() {
				TimeCaculator calc = new TimeCaculator();
				calc.start();
				try {
					if (isSleep)
						sleep(2000);
					
					// The class lock is the one static synchronized methods use, so play() and
					// release() block until both pools are loaded; initSound must come first
					// because the voice loaders use the pool it creates.
					synchronized (SoundManager.class) {
						initSound();

						loadCardSound();
					}
					

				} catch (Exception e) {
					e.printStackTrace();
				}
				calc.stop();
				calc.print("加載init soundManager");
			}
		};
		soundThread.start();
	}

	/**
	 * Read from resources when the class is initialised, so App.res must be set before
	 * SoundManager is first used; its length sets how many prompt clips initTalkSound loads.
	 */
	private static final String[] strs = App.res
			.getStringArray(R.array.common_language);

	public static void loadCardSound() {
		// Clearing first keeps the voice list in step with the new load; the two loaders below
		// only append.
		talkListArray.clear();
		//开局及催促语音
		initTalkSound();
		//出牌评语声音
		initOutCards();
	}

	/**
	 * Can be called repeatedly: the player and item pool are created only when null, but the item
	 * samples are loaded again on each call. Failures while creating or loading are swallowed and
	 * leave the matching field null or partly filled.
	 */
	public static void initBgMusic() {
		vibrator = (Vibrator) App.getInstance().getSystemService(
				Service.VIBRATOR_SERVICE);

		if (mediaPlayer == null) {
			try {
				mediaPlayer = MediaPlayer.create(App.getInstance(), R.raw.bg);
			} catch (Exception e) {
			}
		}
		// Looping makes the background track repeat until pause(), stop() or release.
		if (mediaPlayer != null)
			mediaPlayer.setLooping(true);

		if (propSoundPool == null) {
			// Holds at most 20 simultaneous item streams on the music stream with default quality.
			propSoundPool = new SoundPool(20, AudioManager.STREAM_MUSIC, 0);
		}
		try {
			loadPropSound();
		} catch (Exception e) {
		}
	}

	/**
	 * Resolves each numbered raw file by name through getIdentifier, which returns 0 when no
	 * resource has that name.
	 */
	private static void loadPropSound() throws Exception {
		for (int i = 0, size = PROP_EGGS.length; i < size; i++) {
			
			int audioId = App.res.getIdentifier("prop_egg" + (i + 1), "raw",
					App.getInstance().getPackageName());
			PROP_EGGS[i] = propSoundPool.load(App.getInstance(), audioId, 1);
		}

		PROP_FLOWER = propSoundPool.load(App.getInstance(), R.raw.prop_flower,
				1);

		for (int i = 0, size = PROP_HOE.length; i < size; i++) {
			int audioId = App.res.getIdentifier("prop_hoe" + (i + 1), "raw",
					App.getInstance().getPackageName());
			PROP_HOE[i] = propSoundPool.load(App.getInstance(), audioId, 1);
		}

		for (int i = 0, size = PROP_SLIPPER.length; i < size; i++) {
			int audioId = App.res.getIdentifier("prop_slipper" + (i + 1), "raw",
					App.getInstance().getPackageName());
			PROP_SLIPPER[i] = propSoundPool.load(App.getInstance(), audioId, 1);
		}

		for (int i = 0, size = PROP_SPEAKER.length; i < size; i++) {
			int audioId = App.res.getIdentifier("prop_speaker" + (i + 1),
					"raw", App.getInstance().getPackageName());
			PROP_SPEAKER[i] = propSoundPool.load(App.getInstance(), audioId, 1);
		}

		for (int i = 0, size = PROP_WINE.length; i < size; i++) {
			int audioId = App.res.getIdentifier("prop_wine" + (i + 1), "raw",
					App.getInstance().getPackageName());
			PROP_WINE[i] = propSoundPool.load(App.getInstance(), audioId, 1);
		}
	}

	/**
	 * Creates a new 20-stream pool each time, so every effect ID must be reloaded here before
	 * play() can use it.
	 */
	public static void initSound() {
		// This list holds the effect sample IDs. It and the stream list are cleared so they
		// match the new pool.
		soundListArray.clear();
		streamListArray.clear();
		soundPool = new SoundPool(20, AudioManager.STREAM_MUSIC, 0);
		AI = soundPool.load(App.getInstance(), R.raw.ai, 1);
		CLICK = soundPool.load(App.getInstance(), R.raw.click, 1);
		CLICK_CARD = soundPool.load(App.getInstance(), R.raw.click_card, 1);
		DEAL_CARDS = soundPool.load(App.getInstance(), R.raw.deal_cards, 1);
		HULU = soundPool.load(App.getInstance(), R.raw.hulu, 1);
		LOSE = soundPool.load(App.getInstance(), R.raw.lose, 1);
		OUT_CARD = soundPool.load(App.getInstance(), R.raw.out_card, 1);
		POCHAN = soundPool.load(App.getInstance(), R.raw.pochan, 1);
		SHUNZI = soundPool.load(App.getInstance(), R.raw.shunzi, 1);
		TICK = soundPool.load(App.getInstance(), R.raw.tick, 1);
		TIEZHI = soundPool.load(App.getInstance(), R.raw.tiezhi, 1);
		TONGHUA = soundPool.load(App.getInstance(), R.raw.tonghua, 1);
		TONGHUASHUN = soundPool.load(App.getInstance(), R.raw.tonghuashun, 1);
		WARN = soundPool.load(App.getInstance(), R.raw.warn, 1);
		WIN = soundPool.load(App.getInstance(), R.raw.win, 1);

		soundListArray.add(AI);
		soundListArray.add(CLICK);
		soundListArray.add(CLICK_CARD);
		soundListArray.add(DEAL_CARDS);
		soundListArray.add(HULU);
		soundListArray.add(LOSE);
		soundListArray.add(OUT_CARD);
		soundListArray.add(POCHAN);
		soundListArray.add(SHUNZI);
		soundListArray.add(TICK);
		soundListArray.add(TIEZHI);
		soundListArray.add(TONGHUA);
		soundListArray.add(TONGHUASHUN);
		soundListArray.add(WARN);
		soundListArray.add(WIN);
	}

	/**
	 * Singles hold 14 entries (13 numbered clips plus a black_2 clip at index 13); doubles hold
	 * only the 13 numbered clips. Prompt arrays have 16 slots, so common_language must have at
	 * most 16 entries.
	 */
	public static int[] MSINGLE = new int[14];
	public static int[] MDOUBLE = new int[13];
	public static int[] FMSINGLE = new int[14];
	public static int[] FMDOUBLE = new int[13];
	public static int[] MCUI = new int[16];
	public static int[] FMCUI = new int[16];

	/**
	 * Needs soundPool already created by initSound; called with no pool it fails with a
	 * NullPointerException.
	 */
	public static void initTalkSound() {
		MSTART = soundPool.load(App.getInstance(), R.raw.male_start, 1);

		FMSTART = soundPool.load(App.getInstance(), R.raw.female_start, 1);

		talkListArray.add(MSTART);
		talkListArray.add(FMSTART);

		String mcui = "male_cui";
		String fmcui = "female_cui";

		if (null != strs) {
			// Suffixes start at 1: for i = 0 it loads male_cui1 and female_cui1 into index 0.
			for (int i = 0, len = strs.length; i < len; i++) {
				int mresId = App.res.getIdentifier(mcui + String.valueOf(i + 1),
						"raw", App.getInstance().getPackageName());
				int fmresId = App.res.getIdentifier(fmcui
						+ String.valueOf(i + 1), "raw", App.getInstance()
						.getPackageName());
				MCUI[i] = soundPool.load(App.getInstance(), mresId, 1);
				FMCUI[i] = soundPool.load(App.getInstance(), fmresId, 1);
				talkListArray.add(MCUI[i]);
				talkListArray.add(FMCUI[i]);
			}
		}
	}

	/**
	 * Nulling the fields afterwards lets initBgMusic create fresh objects next time.
	 */
	public static synchronized void releaseBgMusic() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		if (vibrator != null) {
			vibrator.cancel();
		}
		if (propSoundPool != null) {
			propSoundPool.release();
		}
		propSoundPool = null;
		mediaPlayer = null;
		vibrator = null;
	}

	/**
	 * After this play() does nothing, because soundPool is null, until init runs again.
	 */
	public static synchronized void release() {
		releaseBgMusic();
		if (soundPool != null) {
			soundPool.release();
		}
		soundPool = null;
	}

	public static synchronized void start() {
		// Volume is set before starting so the track never plays at a stale level.
		if (!RoomSettings.silence && mediaPlayer != null) {
			setVolume(RoomSettings.yy);
			try {
				mediaPlayer.start();
			} catch (IllegalStateException e) {
				Log.e(TAG, e);
			}
		}
	}

	public static synchronized void pause() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			try {
				mediaPlayer.pause();
			} catch (IllegalStateException e) {
				Log.e(TAG, e);
			}
		}
	}

	public static synchronized void stop() {
		if (mediaPlayer != null) {
			try {
				mediaPlayer.stop();
				// A stopped MediaPlayer cannot start again until it is prepared, so preparing here
				// lets a later start() resume the track.
				mediaPlayer.prepare();
			} catch (IllegalStateException e) {
				Log.e(TAG, e);
			} catch (IOException e) {
				Log.e(TAG, e);
			}
		}
	}

	public static synchronized void setVolume(int vol) {
		if (mediaPlayer != null) {
			try {
				// Turns a 0-100 setting into the 0.0-1.0 range MediaPlayer uses for each channel,
				// e.g. 75 becomes 0.75.
				mediaPlayer.setVolume(vol / 100.0f, vol / 100.0f);
			} catch (Exception e) {
				Log.e(TAG, e);
			}
		}
	}

	/**
	 * Applies current settings to the music: silence stops it, otherwise it starts, then the
	 * volume is reapplied.
	 */
	public static void notifySetChanged() {
		if (RoomSettings.silence) {
			stop();
		} else {
			start();
		}
		setVolume(RoomSettings.yy);
	}

	public static void play(int src) {
		play(src, 0);
	}

	/**
	 * loop follows SoundPool's rule: 0 plays once, -1 repeats forever, n repeats n more times. For
	 * example, with silence off, voice off and a room running, CLICK plays at volume
	 * RoomSettings.yx / 100 while MGUO is skipped.
	 */
	public static synchronized void play(int src, int loop) {
		if (!RoomSettings.silence
				&& (RoomSettings.isTalkCard || !talkListArray.contains(src))
				&& soundPool != null && RoomData.roomRunning) {
			int streamId = soundPool.play(src, RoomSettings.yx / 100.0f,
					RoomSettings.yx / 100.0f, 1, loop, 1.0f);
			// SoundPool returns 0 when the sample could not play, so only real streams are
			// recorded.
			if (streamId != 0)
				streamListArray.add(streamId);
		}
	}

	public static int playProp(int src) {
		return playProp(src, 0);
	}

	/**
	 * 道具音效
	 */
	public static synchronized int playProp(int src, int loop) {
		// Item sounds ignore the voice toggle and are not added to streamListArray; the caller
		// keeps the returned stream ID to stop them.
		if (!RoomSettings.silence && propSoundPool != null
				&& RoomData.roomRunning) {
			return propSoundPool.play(src, RoomSettings.yx / 100.0f,
					RoomSettings.yx / 100.0f, 1, loop, 1.0f);

		}
		// 0 means nothing played, so passing it to stopPropSoundPool stops nothing.
		return 0;
	}
	
	/**
	 * Fixed 500 ms buzz; it does nothing before initBgMusic has fetched the vibrator or when
	 * vibration is turned off in settings.
	 */
	public static void vibrate() {
		if (vibrator != null && RoomSettings.vibrate) {
			vibrator.vibrate(500);
		}
	}

	public static void vibrate(long millisecond) {
		if (vibrator != null && RoomSettings.vibrate) {
			vibrator.vibrate(millisecond);
		}
	}

	/**
	 * Follows Android's Vibrator rule: pattern alternates off and on durations in milliseconds,
	 * and repeat is the index to loop from or -1 to play once.
	 */
	public static void vibrate(long[] pattern, int repeat) {
		if (vibrator != null && RoomSettings.vibrate) {
			vibrator.vibrate(pattern, repeat);
		}
	}

	// ------------以下为出牌评语-------------
	public static int MSWIN;
	public static int MBWIN;
	public static int FMSWIN;
	public static int FMBWIN;

	public static int MGUO;
	public static int MPASS;
	public static int MSITIAO;
	public static int MSANTIAO;
	public static int MDRAGON;
	public static int MHULU;
	public static int MFULAO;
	public static int MSHUNZI;
	public static int MTONGHUA;
	public static int MTONGHUASHUN;
	public static int MTIEZHI;
	public static int MLASTONE;

	public static int FMTIEZHI;
	public static int FMTONGHUA;
	public static int FMTONGHUASHUN;
	public static int FMSHUNZI;
	public static int FMSITIAO;
	public static int FMDRAGON;
	public static int FMHULU;
	public static int FMFULAO;
	public static int FMLASTONE;
	public static int FMGUO;
	public static int FMPASS;
	public static int FMSANTIAO;
	public static int MSHE;
	public static int FMSHE;

	/**
	 * Loads named voice comments, then numbered single and double clips; all go into talkListArray
	 * so the voice toggle covers them.
	 */
	public static void initOutCards() {

		MSWIN = soundPool.load(App.getInstance(), R.raw.male_swin, 1);

		MBWIN = soundPool.load(App.getInstance(), R.raw.male_bwin, 1);

		FMSWIN = soundPool.load(App.getInstance(), R.raw.female_swin, 1);

		FMBWIN = soundPool.load(App.getInstance(), R.raw.female_bwin, 1);

		MGUO = soundPool.load(App.getInstance(), R.raw.male_guo, 1);

		MPASS = soundPool.load(App.getInstance(), R.raw.male_pass, 1);
		

		MSITIAO = soundPool.load(App.getInstance(), R.raw.male_sitiao, 1);

		MSANTIAO = soundPool.load(App.getInstance(), R.raw.male_santiao, 1);

		MDRAGON = soundPool.load(App.getInstance(), R.raw.male_dragon, 1);

		MHULU = soundPool.load(App.getInstance(), R.raw.male_hulu, 1);

		MFULAO = soundPool.load(App.getInstance(), R.raw.male_fulao, 1);

		MSHUNZI = soundPool.load(App.getInstance(), R.raw.male_shunzi, 1);

		MTONGHUA = soundPool.load(App.getInstance(), R.raw.male_tonghua, 1);

		MTONGHUASHUN = soundPool
				.load(App.getInstance(), R.raw.male_tonghuashun, 1);

		MTIEZHI = soundPool.load(App.getInstance(), R.raw.male_tiezhi, 1);

		MLASTONE = soundPool.load(App.getInstance(), R.raw.male_lastone, 1);

		FMTIEZHI = soundPool.load(App.getInstance(), R.raw.female_tiezhi, 1);

		FMTONGHUA = soundPool.load(App.getInstance(), R.raw.female_tonghua, 1);
		
		FMTONGHUASHUN = soundPool.load(App.getInstance(),
				R.raw.female_tonghuashun, 1);

		FMSHUNZI = soundPool.load(App.getInstance(), R.raw.female_shunzi, 1);

		FMSANTIAO = soundPool.load(App.getInstance(), R.raw.female_santiao, 1);

		FMSITIAO = soundPool.load(App.getInstance(), R.raw.female_sitiao, 1);

		FMDRAGON = soundPool.load(App.getInstance(), R.raw.female_dragon, 1);

		FMHULU = soundPool.load(App.getInstance(), R.raw.female_hulu, 1);

		FMFULAO = soundPool.load(App.getInstance(), R.raw.female_fulao, 1);

		FMLASTONE = soundPool.load(App.getInstance(), R.raw.female_lastone, 1);

		FMGUO = soundPool.load(App.getInstance(), R.raw.female_guo, 1);
		
		FMPASS = soundPool.load(App.getInstance(), R.raw.female_pass, 1);
		FMSHE = soundPool.load(App.getInstance(), R.raw.female_she, 1);
		MSHE = soundPool.load(App.getInstance(), R.raw.male_she, 1);

		String msingle = "male_";
		String mdoubleCard = "male_double";
		String fsingle = "female_";
		String fdoubleCard = "female_double";
		
		// Iteration i loads clips numbered i + 1, e.g. i = 0 loads male_1, male_double1, female_1
		// and female_double1, so the thirteen passes fill every double slot and singles 0-12.
		for (int i = 0; i < 13; i++) {
			int mresId = App.res.getIdentifier(msingle + String.valueOf(i + 1),
					"raw", App.getInstance().getPackageName());
			int mid = App.res.getIdentifier(mdoubleCard + String.valueOf(i + 1),
					"raw", App.getInstance().getPackageName());
			
			MSINGLE[i] = soundPool.load(App.getInstance(), mresId, 1);
			MDOUBLE[i] = soundPool.load(App.getInstance(), mid, 1);

			talkListArray.add(MSINGLE[i]);
			talkListArray.add(MDOUBLE[i]);
			
			int fmresId = App.res.getIdentifier(fsingle + String.valueOf(i + 1),
					"raw", App.getInstance().getPackageName());
			int fmid = App.res.getIdentifier(fdoubleCard + String.valueOf(i + 1),
					"raw", App.getInstance().getPackageName());
			
			FMSINGLE[i] = soundPool.load(App.getInstance(), fmresId, 1);
			FMDOUBLE[i] = soundPool.load(App.getInstance(), fmid, 1);
			
			talkListArray.add(FMSINGLE[i]);
			talkListArray.add(FMDOUBLE[i]);
		}
		
		// The last single slot, index 13, takes a separately named clip instead of a number.
		FMSINGLE[13] = soundPool.load(App.getInstance(), R.raw.female_black_2, 1);
		MSINGLE[13] = soundPool.load(App.getInstance(), R.raw.male_black_2, 1);
		
		talkListArray.add(FMSINGLE[13]);
		talkListArray.add(MSINGLE[13]);
		talkListArray.add(MSWIN);
		talkListArray.add(MBWIN);
		talkListArray.add(FMSWIN);
		talkListArray.add(FMBWIN);
		talkListArray.add(MHULU);
		talkListArray.add(MPASS);
		talkListArray.add(MGUO);
		talkListArray.add(MSITIAO);
		talkListArray.add(MDRAGON);
		talkListArray.add(MHULU);
		talkListArray.add(MFULAO);
		talkListArray.add(MSHUNZI);
		talkListArray.add(MTONGHUA);
		talkListArray.add(MTONGHUASHUN);
		talkListArray.add(MTIEZHI);
		talkListArray.add(MLASTONE);
		talkListArray.add(FMTIEZHI);
		talkListArray.add(FMTONGHUA);
		talkListArray.add(FMTONGHUASHUN);
		talkListArray.add(FMSHUNZI);
		talkListArray.add(FMSITIAO);
		talkListArray.add(FMDRAGON);
		talkListArray.add(FMHULU);
		talkListArray.add(FMFULAO);
		talkListArray.add(FMLASTONE);
		talkListArray.add(FMGUO);
		talkListArray.add(FMPASS);
		talkListArray.add(FMSANTIAO);
		talkListArray.add(MSANTIAO);
		talkListArray.add(MSHE);
		talkListArray.add(FMSHE);
	}

	public static synchronized void stopSoundPool() {
		if (soundPool != null) {
			try {
				// Each stop has its own catch, so one failing stream does not keep the rest from
				// being stopped.
				for (int i = 0, size = streamListArray.size(); i < size; i++) {
					try {
						soundPool.stop(streamListArray.get(i));
					} catch (Exception e) {
					}
				}
				// Clearing afterwards stops the list growing across plays and avoids stopping old
				// IDs again.
				streamListArray.clear();
			} catch (Exception e) {
			}

			try {
				for (int i = 0, size = talkListArray.size(); i < size; i++) {
					try {
						soundPool.stop(talkListArray.get(i));
					} catch (Exception e) {
					}
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 按id停止道具音效
	 */
	public static void stopPropSoundPool(int soundPoolId) {
		// Does nothing if the item pool was never created or has been released.
		if (propSoundPool != null) {
			try {
				propSoundPool.stop(soundPoolId);
			} catch (Exception e) {
			}
		}
	}
}
