/*
 * Builds the two-phase wine prop effect between a sender seat and a receiver seat. The returned
 * list holds two 150 by 150 animations playing frames anim_wine1 to anim_wine7 at both seats while
 * a pour sound plays. When the sender's animation finishes, its listener stops that sound, adds
 * frames 7 to 20 at the same spots if a room activity exists, and plays the second sound.
 * Positions come from getMovePosition, and any animation at seat 0 is mirrored horizontally.
 */
package com.lanveria.bigtwopoker.animation;

import android.graphics.Matrix;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.activity.RoomInterface;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.engine.Animation;
import com.lanveria.bigtwopoker.engine.Game;
import com.lanveria.bigtwopoker.engine.UIAnimation;
import com.lanveria.bigtwopoker.engine.UIView;
import com.lanveria.bigtwopoker.manager.SoundManager;
import com.lanveria.bigtwopoker.manager.UserManager;
import com.lanveria.bigtwopoker.util.ConfigUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 红酒动画
 *
 */
public class AnimWine {
	private AnimWine() {
	}

	public static List<UIAnimation> $(final int fromClientID, final int toClientId) {
		List<UIView.Res> flyWineRes = new ArrayList<UIView.Res>();
		List<UIView.Res> wineRes = new ArrayList<UIView.Res>();

		int resid;
		// Frames are looked up by name at run time; frame 7 is in both lists, so the second phase
		// opens on the image the first one ended with.
		for (int i = 1; i <= 7; i++) {
			resid = Game.res.getIdentifier("anim_wine" + i, "drawable", Game.app.getPackageName());
			flyWineRes.add(UIView.Res.$(resid));
		}

		for (int i = 7; i <= 20; i++) {
			resid = Game.res.getIdentifier("anim_wine" + i, "drawable", Game.app.getPackageName());
			wineRes.add(UIView.Res.$(resid));
		}

		// One Animation object per UIAnimation; the last two are built here so the listener can
		// capture them as finals.
		Animation<UIView.Res> bgAnimation = new Animation<UIView.Res>(0.15f, flyWineRes);
		final Animation<UIView.Res> bgAnimation2 = new Animation<UIView.Res>(0.15f, flyWineRes);
		final Animation<UIView.Res> bgAnimation3 = new Animation<UIView.Res>(0.15f, wineRes);
		final Animation<UIView.Res> bgAnimation4 = new Animation<UIView.Res>(0.15f, wineRes);
		final int[] onePos = getMovePosition(fromClientID);
		final int[] twoPos = getMovePosition(toClientId);

		UIAnimation animation1 = new UIAnimation(onePos[0], onePos[1], ConfigUtil.getWidth(150),
				ConfigUtil.getHeight(150), bgAnimation);

		UIAnimation animation2 = new UIAnimation(twoPos[0], twoPos[1], ConfigUtil.getWidth(150),
				ConfigUtil.getHeight(150), bgAnimation2);

		final List<UIAnimation> array = new ArrayList<UIAnimation>();
		// The id is kept so the listener can stop this exact playback when the flight ends.
		final int pourId = SoundManager.playProp(SoundManager.PROP_WINE[0]);
		animation1.setListener(new UIAnimation.UIAnimationListener() {

			@Override
			public void onFinish(UIAnimation view) {
				SoundManager.stopPropSoundPool(pourId);
				RoomInterface room = App.getRoomActivity();
				// Without a room activity the second phase is skipped, leaving only the stopped
				// pour sound.
				if (room != null) {
					try {
						UIAnimation animation1 = new UIAnimation(onePos[0], onePos[1], ConfigUtil.getWidth(150),
								ConfigUtil.getHeight(150), bgAnimation3);

						UIAnimation animation2 = new UIAnimation(twoPos[0], twoPos[1], ConfigUtil.getWidth(150),
								ConfigUtil.getHeight(150), bgAnimation4);

						List<UIAnimation> array = new ArrayList<UIAnimation>();
						if (fromClientID == 0) {
							float px = animation1.getX() + animation1.getWidth() / 2.0f;
							float py = animation1.getY() + animation1.getHeight() / 2.0f;
							Matrix matrix = new Matrix();
							matrix.postScale(-1, 1, px, py);
							animation1.setMatrix(matrix);
						}

						if (toClientId == 0) {
							float px = animation2.getX() + animation2.getWidth() / 2.0f;
							float py = animation2.getY() + animation2.getHeight() / 2.0f;
							Matrix matrix = new Matrix();
							matrix.postScale(-1, 1, px, py);
							animation2.setMatrix(matrix);
						}

						array.add(animation1);
						array.add(animation2);
						room.getAnimationManager().addAnimation(array);
						SoundManager.playProp(SoundManager.PROP_WINE[1]);
					} catch (Exception e) {
					}

				}
			}
		});

		// Mirror about the view's own centre: for x=100, width=150, px=175, so postScale(-1, 1,
		// px, py) flips left to right in place.
		if (fromClientID == 0) {
			float px = animation1.getX() + animation1.getWidth() / 2.0f;
			float py = animation1.getY() + animation1.getHeight() / 2.0f;
			Matrix matrix = new Matrix();
			matrix.postScale(-1, 1, px, py);
			animation1.setMatrix(matrix);
		}

		if (toClientId == 0) {
			float px = animation2.getX() + animation2.getWidth() / 2.0f;
			float py = animation2.getY() + animation2.getHeight() / 2.0f;
			Matrix matrix = new Matrix();
			matrix.postScale(-1, 1, px, py);
			animation2.setMatrix(matrix);
		}

		array.add(animation1);
		array.add(animation2);
		return array;
	}

	/**
	 * Returns the top-left corner for a 150-wide wine image beside a seat's user frame; a seat
	 * other than 0 to 3 gets {0, 0}.
	 */
	public static int[] getMovePosition(int clientID) {
		int[] movePos = new int[2];
		switch (clientID) {
		case 0:
			// Seat 0 sits left of its frame by subtracting the image width; seats 1 to 3 sit just
			// right of theirs.
			movePos[0] = UserManager.USER_FRAMES_SIZE_X[0] - ConfigUtil.getWidth(150);
			movePos[1] = UserManager.USER_FRAMES_SIZE_Y[0] + UserManager.USER_FRAMES_SIZE_HEIGHT
					- ConfigUtil.getHeight(186);
			break;
		case 1:
			movePos[0] = UserManager.USER_FRAMES_SIZE_X[1] + UserManager.USER_FRAMES_SIZE_WIDTH;
			// In three-player rooms seats 1 and 2 swap alignment: seat 1 sits 186 above its frame
			// bottom and seat 2 at its frame top, the reverse of other rooms.
			if (RoomData.isThreeMan()) {
				movePos[1] = UserManager.USER_FRAMES_SIZE_Y[1] + UserManager.USER_FRAMES_SIZE_HEIGHT
						- ConfigUtil.getHeight(186);
			} else {
				movePos[1] = UserManager.USER_FRAMES_SIZE_Y[1];
			}
			break;
		case 2:
			movePos[0] = UserManager.USER_FRAMES_SIZE_X[2] + UserManager.USER_FRAMES_SIZE_WIDTH;
			if (RoomData.isThreeMan()) {
				movePos[1] = UserManager.USER_FRAMES_SIZE_Y[2];
			} else {
				movePos[1] = UserManager.USER_FRAMES_SIZE_Y[2] + UserManager.USER_FRAMES_SIZE_HEIGHT
						- ConfigUtil.getHeight(186);
			}
			break;
		case 3:
			movePos[0] = UserManager.USER_FRAMES_SIZE_X[3] + UserManager.USER_FRAMES_SIZE_WIDTH;
			movePos[1] = UserManager.USER_FRAMES_SIZE_Y[3] + UserManager.USER_FRAMES_SIZE_HEIGHT
					- ConfigUtil.getHeight(150);
			break;
		}
		return movePos;
	}
}
