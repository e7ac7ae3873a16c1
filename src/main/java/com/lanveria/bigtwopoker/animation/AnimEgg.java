/*
 * Builds the egg-throwing effect between two seats as two UIAnimation stages joined in a
 * SequenceUIAnimation. The first stage is a looping one-frame egg that moves from beside the
 * thrower's frame to the target's frame, and the second is a twelve-frame smash at the target. The
 * MoveTo completion listener is the hand-off: it marks the flight view finished, stops the flight
 * sound started at build time, and plays the impact sound. Flight time scales with distance,
 * measured with the same position helpers that place the views.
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
 * 鸡蛋特效
 * 
 */
public class AnimEgg {

	private AnimEgg() {
	}

	/**
	 * 创建鸡蛋特效
	 */
	public static UIAnimation $(int fromClientID, int toClientId) {
		List<UIView.Res> flyRes = new ArrayList<UIView.Res>();
		List<UIView.Res> smashRes = new ArrayList<UIView.Res>();
		// The flight uses only the fourth egg frame, looked up by name in the app's drawable
		// resources; the smash list below holds it again in order among all twelve.
		int v = Game.res.getIdentifier("anim_eggs" + 4, "drawable", Game.app.getPackageName());
		flyRes.add(UIView.Res.$(v));
		for (int i = 1; i <= 12; i++) {
			v = Game.res.getIdentifier("anim_eggs" + i, "drawable", Game.app.getPackageName());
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
		final UIAnimation moveUIAnim = new UIAnimation(startPos[0], startPos[1], ConfigUtil.getWidth(132),
				ConfigUtil.getHeight(160), startAnim);
		// Auto-removal is off for the flight view; its end is signalled instead by setFinished in
		// the move's completion listener.
		moveUIAnim.setAutoRemove(false);
		// Looping lets the one-frame animation keep playing for as long as the move lasts.
		moveUIAnim.setLoopping(true);
		
		// The returned sound id is captured by the completion listener so this flight sound can be
		// stopped when the egg lands.
		final int flyId = SoundManager.playProp(SoundManager.PROP_EGGS[0]);
		int[] toPos = getEndPosition(toClientId);
		MoveTo moveTo = MoveTo.$(toPos[0], toPos[1], computeMoveTime(fromClientID, toClientId));
		moveTo.setCompletionListener(new OnActionCompleted() {

			@Override
			public void completed(Action action) {
				// Order on arrival: finish the flight view, stop its sound by id, then start the
				// smash sound PROP_EGGS[1].
				moveUIAnim.setFinished(true);
				SoundManager.stopPropSoundPool(flyId);
				SoundManager.playProp(SoundManager.PROP_EGGS[1]);
			}
		});
		moveUIAnim.action(moveTo);

		// The smash view takes the move's end point and the same 132 by 160 size, so it appears
		// where the egg stopped.
		final UIAnimation endUIAnim = new UIAnimation(toPos[0], toPos[1], ConfigUtil.getWidth(132),
				ConfigUtil.getHeight(160), endAnim);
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
	 * Returns the flight start {x, y} beside a seat's frame, from UserManager's per-seat frame
	 * origins. Seat 0 starts one egg width to the left, and seats 2 and 3 start at the frame's
	 * right edge. Seat 1 starts at the right edge in a three-player room, and otherwise centered
	 * below the frame. Any other id matches no case and returns {0, 0}.
	 */
	public static int[] getMovePosition(int clientID) {
		int[] movePos = new int[2];
		switch (clientID) {
		case 0:
			movePos[0] = UserManager.USER_FRAMES_SIZE_X[0] - ConfigUtil.getWidth(132);
			movePos[1] = UserManager.USER_FRAMES_SIZE_Y[0];
			break;
		case 1:
			if (RoomData.isThreeMan()) {
				movePos[0] = UserManager.USER_FRAMES_SIZE_X[1] + UserManager.USER_FRAMES_SIZE_WIDTH;
				movePos[1] = UserManager.USER_FRAMES_SIZE_Y[1];
			} else {
				movePos[0] = UserManager.USER_FRAMES_SIZE_X[1]
						+ (UserManager.USER_FRAMES_SIZE_WIDTH - ConfigUtil.getWidth(132)) / 2;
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
	 * Returns the top-left {x, y} of a 130-wide box centered on a seat's frame, offset by half the
	 * size difference. For example, a scaled width of 130 over a 100-wide frame gives x − 15. Seat
	 * 3 uses 160 instead of 166 in the height term, and unknown ids return {0, 0}.
	 */
	public static int[] getEndPosition(int clientID) {
		int[] endPos = new int[2];
		switch (clientID) {
		case 0:
			endPos[0] = UserManager.USER_FRAMES_SIZE_X[0]
					- (ConfigUtil.getWidth(130) - UserManager.USER_FRAMES_SIZE_WIDTH) / 2;
			endPos[1] = UserManager.USER_FRAMES_SIZE_Y[0]
					- (ConfigUtil.getHeight(166) - UserManager.USER_FRAMES_SIZE_HEIGHT) / 2;
			break;
		case 1:
			endPos[0] = UserManager.USER_FRAMES_SIZE_X[1]
					- (ConfigUtil.getWidth(130) - UserManager.USER_FRAMES_SIZE_WIDTH) / 2;
			endPos[1] = UserManager.USER_FRAMES_SIZE_Y[1]
					- (ConfigUtil.getHeight(166) - UserManager.USER_FRAMES_SIZE_HEIGHT) / 2;
			break;
		case 2:
			endPos[0] = UserManager.USER_FRAMES_SIZE_X[2]
					- (ConfigUtil.getWidth(130) - UserManager.USER_FRAMES_SIZE_WIDTH) / 2;
			endPos[1] = UserManager.USER_FRAMES_SIZE_Y[2]
					- (ConfigUtil.getHeight(166) - UserManager.USER_FRAMES_SIZE_HEIGHT) / 2;
			break;
		case 3:
			endPos[0] = UserManager.USER_FRAMES_SIZE_X[3]
					- (ConfigUtil.getWidth(130) - UserManager.USER_FRAMES_SIZE_WIDTH) / 2;
			endPos[1] = UserManager.USER_FRAMES_SIZE_Y[3]
					- (ConfigUtil.getHeight(160) - UserManager.USER_FRAMES_SIZE_HEIGHT) / 2;
			break;
		}
		return endPos;
	}
	
	/**
	 * The base distance runs from seat 0's flight start to the local player's smash box, with the
	 * seat read through the room activity's UserManager.
	 */
	private static float getBaseDistance() {
		UserManager userManager = App.getRoomActivity().getUserManager();
		int myClientId = userManager.getMyClientSeatId();
		int[] startPos = getMovePosition(0);
		int[] endPos = getEndPosition(myClientId);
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
	 * Flight time is distance(from, to) divided by the base distance, times 1.0. A 300-pixel throw
	 * against a 600-pixel base takes 0.5, and the base throw takes exactly 1.0. A zero base makes
	 * the float division yield Infinity or NaN instead of throwing.
	 */
	private static float computeMoveTime(int fromClient, int toClient) {
		float minCost = 1.0f;
		float baseDistance = getBaseDistance();
		float disOfUsers = getDisOfUsers(fromClient, toClient);
		return (disOfUsers / baseDistance) * minCost;
	}
}
