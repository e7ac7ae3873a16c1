/*
 * Turns a played hand into sound and, for some hand types, an animation. For a non-empty hand it
 * always plays the generic card sound first. It then asks GameLogic for the hand's type and picks
 * a voice clip by sex: 0 selects the M clips and any other value selects the FM clips. SHUN_ZI,
 * HU_LU, TIE_ZHI and TONG_HUA_SHUN schedule an effect sound and animation 500 ms later, while
 * TONG_HUA adds its effect at once. RoomData.pokerType changes which voice clip some of these
 * types use.
 */
package com.lanveria.bigtwopoker.util;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.animation.AnimHulu;
import com.lanveria.bigtwopoker.animation.AnimShunzi;
import com.lanveria.bigtwopoker.animation.AnimTiezhi;
import com.lanveria.bigtwopoker.animation.AnimTonghua;
import com.lanveria.bigtwopoker.animation.AnimTonghuashun;
import com.lanveria.bigtwopoker.cardlogic.CardType;
import com.lanveria.bigtwopoker.cardlogic.GameLogic;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.manager.SoundManager;

public class OutCardHelper {

	/**
	 * A null or empty array returns without any sound, and a type with no case below gets only the
	 * generic card sound.
	 */
	public static void outCardAnimation(int sex, byte[] cardsAnim) {
		if (cardsAnim != null && cardsAnim.length > 0) {
			SoundManager.play(SoundManager.OUT_CARD);
			int point = 0;
			CardType type = GameLogic.getCardType(CardHelper.array2list(cardsAnim));
			// 0是男 , 1女
			switch (type) {
			case SINGLE:
				// The low four bits of the first card give a 1-based rank that indexes the clip
				// array; for example 0x25 gives point 5 and clip index 4.
				point = cardsAnim[0] & 0x0f;
				// The exact card value 0x32 skips the rank lookup and uses entry 13 instead.
				if(cardsAnim[0] == 0x32){
					if (sex == 0) {
						SoundManager.play(SoundManager.MSINGLE[13]);
					} else {
						SoundManager.play(SoundManager.FMSINGLE[13]);
					}
				}else{
					if (sex == 0) {
						SoundManager.play(SoundManager.MSINGLE[point - 1]);
					} else {
						SoundManager.play(SoundManager.FMSINGLE[point - 1]);
					}
				}
				break;
			case DOUBLE:
				// Only the first card's rank picks the clip.
				point = cardsAnim[0] & 0x0f;
				if (sex == 0) {
					SoundManager.play(SoundManager.MDOUBLE[point - 1]);
				} else {
					SoundManager.play(SoundManager.FMDOUBLE[point - 1]);
				}
				break;
			case THREE_TIAO:
				if (sex == 0) {
					SoundManager.play(SoundManager.MSANTIAO);
				} else {
					SoundManager.play(SoundManager.FMSANTIAO);
				}
				break;
			case SHUN_ZI:
				// pokerType 2 uses the SHUNZI voice clip, and every other value uses the SHE clip.
				if (RoomData.pokerType == 2) {
					if (sex == 0) {
						SoundManager.play(SoundManager.MSHUNZI);
					} else {
						SoundManager.play(SoundManager.FMSHUNZI);
					}
				} else {
					if (sex == 0) {
						SoundManager.play(SoundManager.MSHE);
					} else {
						SoundManager.play(SoundManager.FMSHE);
					}
				}
				// The new thread only schedules work through App.postDelayed, so the effect sound
				// and animation run 500 ms after the voice clip; any exception thrown there is
				// swallowed.
				new Thread(new Runnable() {
					@Override
					public void run() {
						App.postDelayed(new Runnable() {
							public void run() {
								try {
									SoundManager.play(SoundManager.SHUNZI);
									App.getRoomActivity().getAnimationManager().addAnimation(AnimShunzi.$());
								} catch (Exception ignore) {
								}
							}
						}, 500);
					}
				}).start();
				break;
			// TONGDRAGON and DRAGON play the same DRAGON clip.
			case TONGDRAGON:
				if (sex == 0) {
					SoundManager.play(SoundManager.MDRAGON);
				} else {
					SoundManager.play(SoundManager.FMDRAGON);
				}
				break;
			case DRAGON:
				if (sex == 0) {
					SoundManager.play(SoundManager.MDRAGON);
				} else {
					SoundManager.play(SoundManager.FMDRAGON);
				}
				break;
			case HU_LU:
				// Only pokerType 2 and 1 have a voice clip here; any other value plays no voice,
				// but the delayed effect below still runs.
				if (RoomData.pokerType == 2) {
					if (sex == 0) {
						SoundManager.play(SoundManager.MHULU);
					} else {
						SoundManager.play(SoundManager.FMHULU);
					}
				} else if (RoomData.pokerType == 1) {
					if (sex == 0) {
						SoundManager.play(SoundManager.MFULAO);
					} else {
						SoundManager.play(SoundManager.FMFULAO);
					}
				}

				new Thread(new Runnable() {
					@Override
					public void run() {
						App.postDelayed(new Runnable() {
							public void run() {
								try {
									SoundManager.play(SoundManager.HULU);
									App.getRoomActivity().getAnimationManager().addAnimation(AnimHulu.$());
								} catch (Exception ignore) {
								}
							}
						}, 500);

					}
				}).start();
				break;
			case TONG_HUA:
				if (sex == 0) {
					SoundManager.play(SoundManager.MTONGHUA);
				} else {
					SoundManager.play(SoundManager.FMTONGHUA);
				}
				// Unlike the other effect types, this one plays its sound and adds its animation
				// immediately on the calling thread, with no delay and no try/catch, so an
				// exception here reaches the caller.
				SoundManager.play(SoundManager.TONGHUA);
				App.getRoomActivity().getAnimationManager().addAnimation(AnimTonghua.$());
				break;
			case TIE_ZHI:
				// As with HU_LU, only pokerType 2 and 1 select a voice clip; the delayed effect
				// runs for every value.
				if (RoomData.pokerType == 2) {
					if (sex == 0) {
						SoundManager.play(SoundManager.MTIEZHI);
					} else {
						SoundManager.play(SoundManager.FMTIEZHI);
					}
				} else if (RoomData.pokerType == 1) {
					if (sex == 0) {
						SoundManager.play(SoundManager.MSITIAO);
					} else {
						SoundManager.play(SoundManager.FMSITIAO);
					}
				}
				new Thread(new Runnable() {
					@Override
					public void run() {
						App.postDelayed(new Runnable() {
							public void run() {
								try {
									SoundManager.play(SoundManager.TIEZHI);
									App.getRoomActivity().getAnimationManager().addAnimation(AnimTiezhi.$());
								} catch (Exception ignore) {
								}
							}
						}, 500);
					}
				}).start();
				break;
			case TONG_HUA_SHUN:
				if (sex == 0) {
					SoundManager.play(SoundManager.MTONGHUASHUN);
				} else {
					SoundManager.play(SoundManager.FMTONGHUASHUN);
				}
				new Thread(new Runnable() {
					@Override
					public void run() {
						App.postDelayed(new Runnable() {
							public void run() {
								try {
									SoundManager.play(SoundManager.TONGHUASHUN);
									App.getRoomActivity().getAnimationManager().addAnimation(AnimTonghuashun.$());
								} catch (Exception ignore) {
								}
							}
						}, 500);
					}
				}).start();
				break;
			}
		}
	}	
	
	

}
