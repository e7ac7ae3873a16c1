/*
 * Builds the flower effect between two seats. A single flower frame moves from beside the sender's
 * frame to the target frame's top-left, then all eleven flower frames play there, and both stages
 * are chained in a SequenceUIAnimation. No sound plays during flight; the MoveTo completion
 * listener finishes the flight view and plays the flower sound. Flight time scales with the throw
 * distance against a base distance measured at the local player's seat.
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
 * 鲜花特效
 * 
 */
public class AnimFlowers {

	private AnimFlowers() {
	}

	/**
	 * 创建鲜花特效
	 */
	public static UIAnimation $(int fromClientID, int toClientId) {
		// All eleven frames load into one list; the flight shows only the third of them, while the
		// arrival animation plays the whole list, that frame included.
		List<UIView.Res> flyAndsmashRes = new ArrayList<UIView.Res>();
		for (int i = 1; i <= 11; i++) {
			int v = Game.res.getIdentifier("anim_flower" + i, "drawable", Game.app.getPackageName());
			flyAndsmashRes.add(UIView.Res.$(v));
		}
		// 飞行动画
		final Animation<UIView.Res> startAnim = new Animation<UIView.Res>(0.1f, new UIView.Res[] { flyAndsmashRes.get(2) });
		// 到达后的动画
		final Animation<UIView.Res> endAnim = new Animation<UIView.Res>(0.1f, flyAndsmashRes);
		// 动作序列
		final SequenceUIAnimation squenceAnim = new SequenceUIAnimation();
		// 第一个Action
		int[] startPos = getMovePosition(fromClientID);
		final UIAnimation moveUIAnim = new UIAnimation(startPos[0], startPos[1], ConfigUtil.getWidth(120),
				ConfigUtil.getHeight(102), startAnim);
		// Auto-removal is off and looping is not set; the flight view ends when the move's
		// completion listener calls setFinished.
		moveUIAnim.setAutoRemove(false);
		// 移动到目的地
		int[] toPos = getEndPosition(toClientId);
		MoveTo moveTo = MoveTo.$(toPos[0], toPos[1], computeMoveTime(fromClientID, toClientId));
		moveTo.setCompletionListener(new OnActionCompleted() {

			@Override
			public void completed(Action action) {
				// When the move ends, the flight view is marked finished and PROP_FLOWER plays;
				// the arrival view is the second entry of the sequence.
				moveUIAnim.setFinished(true);
				SoundManager.playProp(SoundManager.PROP_FLOWER);
			}
		});
		moveUIAnim.action(moveTo);
		// 第2个Action
		final UIAnimation endUIAnim = new UIAnimation(toPos[0], toPos[1], ConfigUtil.getWidth(120),
				ConfigUtil.getHeight(102), endAnim);
		// The arrival view sits at the move's end point with the same 120 by 102 size, so the
		// flower blooms where it stopped.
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
	 * Returns the flight start {x, y} beside a seat's frame. It is one flower width to the left of
	 * seat 0, and at the right edge for seats 2 and 3. For seat 1 it is at the right edge in a
	 * three-player room, and otherwise centered below the frame. Other ids give {0, 0}.
	 */
	public static int[] getMovePosition(int clientID) {
		int[] movePos = new int[2];
		switch (clientID) {
		case 0:
			movePos[0] = UserManager.USER_FRAMES_SIZE_X[0] - ConfigUtil.getWidth(120);
			movePos[1] = UserManager.USER_FRAMES_SIZE_Y[0];
			break;
		case 1:
			if (RoomData.isThreeMan()) {
				movePos[0] = UserManager.USER_FRAMES_SIZE_X[1] + UserManager.USER_FRAMES_SIZE_WIDTH;
				movePos[1] = UserManager.USER_FRAMES_SIZE_Y[1];
			} else {
				movePos[0] = UserManager.USER_FRAMES_SIZE_X[1]
						+ (UserManager.USER_FRAMES_SIZE_WIDTH - ConfigUtil.getWidth(120)) / 2;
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
	 * The flower lands exactly on a seat frame's top-left origin with no centering offset; ids
	 * outside 0 to 3 give {0, 0}.
	 */
	public static int[] getEndPosition(int clientID) {
		int[] endPos = new int[2];
		switch (clientID) {
		case 0:
			endPos[0] = UserManager.USER_FRAMES_SIZE_X[0];
			endPos[1] = UserManager.USER_FRAMES_SIZE_Y[0];
			break;
		case 1:
			endPos[0] = UserManager.USER_FRAMES_SIZE_X[1];
			endPos[1] = UserManager.USER_FRAMES_SIZE_Y[1];
			break;
		case 2:
			endPos[0] = UserManager.USER_FRAMES_SIZE_X[2];
			endPos[1] = UserManager.USER_FRAMES_SIZE_Y[2];
			break;
		case 3:
			endPos[0] = UserManager.USER_FRAMES_SIZE_X[3];
			endPos[1] = UserManager.USER_FRAMES_SIZE_Y[3];
			break;
		}
		return endPos;
	}

	private static float getBaseDistance() {
		UserManager userManager = App.getRoomActivity().getUserManager();
		int myClientId = userManager.getMyClientSeatId();
		// The base runs from the start of the seat numbered one below the local player's to the
		// local player's frame. For a local seat id of 0 the argument is −1, which matches no
		// case, so the start is {0, 0}.
		int[] startPos = getMovePosition(myClientId - 1);
		int[] endPos = getEndPosition(myClientId);
		return (float)Math.sqrt((float)((startPos[0] - endPos[0]) * (startPos[0] - endPos[0]) + (startPos[1] - endPos[1]) * (startPos[1] - endPos[1])));
	}

	private static float getDisOfUsers(int fromClient, int toClient) {
		int[] startPos = getMovePosition(fromClient);
		int[] endPos = getEndPosition(toClient);
		return (float)Math.sqrt((float)((startPos[0] - endPos[0]) * (startPos[0] - endPos[0]) + (startPos[1] - endPos[1]) * (startPos[1] - endPos[1])));
	}
	
	/**
	 * Time is throw distance over base distance, times 1.0; 200 pixels against a 400-pixel base
	 * gives 0.5. A zero base yields Infinity or NaN from the float division.
	 */
	private static float computeMoveTime(int fromClient, int toClient) {
		float minCost = 1.0f;
		float baseDistance = getBaseDistance();
		float disOfUsers = getDisOfUsers(fromClient, toClient);
		return (disOfUsers / baseDistance) * minCost;
	}
}
