/*
 * Builds the hoe effect between two seats. A looping four-frame hoe moves from beside the
 * thrower's frame to a point just inside the target frame, then seven strike frames play there,
 * and both stages are chained in a SequenceUIAnimation. A flight sound starts when the effect is
 * built. The MoveTo completion listener finishes the flight view, stops that sound by its id and
 * plays the strike sound. Flight time scales with the throw distance against a base distance from
 * seat 0 to the local player's seat.
 */
package com.lanveria.bigtwopoker.animation;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.engine.Animation;
import com.lanveria.bigtwopoker.engine.Game;
import com.lanveria.bigtwopoker.engine.SequenceUIAnimation;
import com.lanveria.bigtwopoker.engine.UIAnimation;
import com.lanveria.bigtwopoker.engine.UIView;
import com.lanveria.bigtwopoker.engine.action.Action;
import com.lanveria.bigtwopoker.engine.action.MoveTo;
import com.lanveria.bigtwopoker.engine.action.OnActionCompleted;
import com.lanveria.bigtwopoker.manager.SoundManager;
import com.lanveria.bigtwopoker.manager.UserManager;
import com.lanveria.bigtwopoker.util.ConfigUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 锄头特效
 * 
 */
public class AnimHoe {

	private AnimHoe() {
	}

	/**
	 * 创建锄头特效
	 */
	public static UIAnimation $(int fromClientID, int toClientId) {
		List<UIView.Res> flyRes = new ArrayList<UIView.Res>();
		List<UIView.Res> smashRes = new ArrayList<UIView.Res>();
		int v = 0;
		// Frames 1 to 4 form the flight cycle and frames 5 to 11 the strike, so the two lists
		// share no frame.
		for (int i = 1; i <= 4; i++) {
			v = Game.res.getIdentifier("anim_hoe" + i, "drawable", Game.app.getPackageName());
			flyRes.add(UIView.Res.$(v));
		}
		for (int i = 5; i <= 11; i++) {
			v = Game.res.getIdentifier("anim_hoe" + i, "drawable", Game.app.getPackageName());
			smashRes.add(UIView.Res.$(v));
		}
		// 飞行动画
		final Animation<UIView.Res> startAnim = new Animation<UIView.Res>(0.1f, flyRes);
		// 碰碎动画
		final Animation<UIView.Res> endAnim = new Animation<UIView.Res>(0.1f, smashRes);
		// 动作序列
		final SequenceUIAnimation squenceAnim = new SequenceUIAnimation();
		// 第一个Action
		int[] startPos = getMovePosition(fromClientID);
		final UIAnimation moveUIAnim = new UIAnimation(startPos[0], startPos[1], ConfigUtil.getWidth(122),
				ConfigUtil.getHeight(166), startAnim);
		moveUIAnim.setAutoRemove(false);
		// Looping repeats the four flight frames for as long as the move lasts.
		moveUIAnim.setLoopping(true);
		// The returned id is captured by the completion listener so this flight sound can be
		// stopped when the hoe arrives.
		final int result = SoundManager.playProp(SoundManager.PROP_HOE[0], -1);

		int[] toPos = getEndPosition(toClientId);
		MoveTo moveTo = MoveTo.$(toPos[0], toPos[1], computeMoveTime(fromClientID, toClientId));
		moveTo.setCompletionListener(new OnActionCompleted() {

			@Override
			public void completed(Action action) {
				// The flight view is finished and its sound stopped before PROP_HOE[1] starts, so
				// the two sounds do not overlap.
				moveUIAnim.setFinished(true);
				SoundManager.stopPropSoundPool(result);
				SoundManager.playProp(SoundManager.PROP_HOE[1]);
			}
		});
		moveUIAnim.action(moveTo);

		// The strike view takes the move's end point and the same 122 by 166 size, so it appears
		// where the hoe stopped.
		final UIAnimation endUIAnim = new UIAnimation(toPos[0], toPos[1], ConfigUtil.getWidth(122),
				ConfigUtil.getHeight(166), endAnim);
		endUIAnim.setAutoRemove(true);
		endUIAnim.setListener(new UIAnimation.UIAnimationListener() {

			@Override
			public void onFinish(UIAnimation view) {
				view.setFinished(true);
			}
		});
		squenceAnim.addAnims(moveUIAnim, endUIAnim);
		return squenceAnim;

	}

	/**
	 * Returns the flight start {x, y} beside a seat's frame. It is one hoe width to the left of
	 * seat 0, and at the right edge for seats 2 and 3. For seat 1 it is at the right edge in a
	 * three-player room, and otherwise centered below the frame. Other ids give {0, 0}.
	 */
	public static int[] getMovePosition(int clientID) {
		int[] movePos = new int[2];
		switch (clientID) {
		case 0:
			movePos[0] = UserManager.USER_FRAMES_SIZE_X[0] - ConfigUtil.getWidth(122);
			movePos[1] = UserManager.USER_FRAMES_SIZE_Y[0];
			break;
		case 1:
			if (RoomData.isThreeMan()) {
				movePos[0] = UserManager.USER_FRAMES_SIZE_X[1] + UserManager.USER_FRAMES_SIZE_WIDTH;
				movePos[1] = UserManager.USER_FRAMES_SIZE_Y[1];
			} else {
				movePos[0] = UserManager.USER_FRAMES_SIZE_X[1]
						+ (UserManager.USER_FRAMES_SIZE_WIDTH - ConfigUtil.getWidth(122)) / 2;
				movePos[1] = UserManager.USER_FRAMES_SIZE_Y[1] + UserManager.USER_FRAMES_SIZE_HEIGHT;
			}
			break;
		case 2:
			movePos[0] = UserManager.USER_FRAMES_SIZE_X[2] + UserManager.USER_FRAMES_SIZE_WIDTH;
			movePos[1] = UserManager.USER_FRAMES_SIZE_Y[2];
			break;
		case 3:
			movePos[0] = UserManager.USER_FRAMES_SIZE_X[3] + UserManager.USER_FRAMES_SIZE_WIDTH;
			movePos[1] = UserManager.USER_FRAMES_SIZE_Y[3];
			break;
		}
		return movePos;
	}

	/**
	 * Lands at the seat frame's origin, shifted right by ConfigUtil.getWidth(13) and down by
	 * ConfigUtil.getWidth(6); ids outside 0 to 3 give {0, 0}.
	 */
	public static int[] getEndPosition(int clientID) {
		int[] endPos = new int[2];
		switch (clientID) {
		case 0:
			endPos[0] = UserManager.USER_FRAMES_SIZE_X[0] + ConfigUtil.getWidth(13);
			endPos[1] = UserManager.USER_FRAMES_SIZE_Y[0] + ConfigUtil.getWidth(6);
			break;
		case 1:
			endPos[0] = UserManager.USER_FRAMES_SIZE_X[1] + ConfigUtil.getWidth(13);
			endPos[1] = UserManager.USER_FRAMES_SIZE_Y[1] + ConfigUtil.getWidth(6);
			break;
		case 2:
			endPos[0] = UserManager.USER_FRAMES_SIZE_X[2] + ConfigUtil.getWidth(13);
			endPos[1] = UserManager.USER_FRAMES_SIZE_Y[2] + ConfigUtil.getWidth(6);
			break;
		case 3:
			endPos[0] = UserManager.USER_FRAMES_SIZE_X[3] + ConfigUtil.getWidth(13);
			endPos[1] = UserManager.USER_FRAMES_SIZE_Y[3] + ConfigUtil.getWidth(6);
			break;
		}
		return endPos;
	}
	
	/**
	 * The base runs from seat 0's flight start to the local player's landing point, with the seat
	 * read through the room activity's UserManager.
	 */
	private static float getBaseDistance() {
		UserManager userManager = App.getRoomActivity().getUserManager();
		int[] startPos = getMovePosition(0);
		int[] endPos = getEndPosition(userManager.getMyClientSeatId());
		// Squares are summed in int before the float square root, giving the straight-line pixel
		// distance.
		return (float)Math.sqrt((float)((startPos[0] - endPos[0]) * (startPos[0] - endPos[0]) + (startPos[1] - endPos[1]) * (startPos[1] - endPos[1])));
	}

	private static float getDisOfUsers(int fromClient, int toClient) {
		int[] startPos = getMovePosition(fromClient);
		int[] endPos = getEndPosition(toClient);
		return (float)Math.sqrt((float)((startPos[0] - endPos[0]) * (startPos[0] - endPos[0]) + (startPos[1] - endPos[1]) * (startPos[1] - endPos[1])));
	}
	
	/**
	 * Time is throw distance over base distance, times 1.0, so the base throw takes 1.0 and a
	 * throw half as long takes 0.5. A zero base distance yields Infinity or NaN from the float
	 * division.
	 */
	private static float computeMoveTime(int fromClient, int toClient) {
		float maxCost = 1.0f;
		float baseDistance = getBaseDistance();
		float disOfUsers = getDisOfUsers(fromClient, toClient);
		return (disOfUsers / baseDistance) * maxCost;
	}
}
