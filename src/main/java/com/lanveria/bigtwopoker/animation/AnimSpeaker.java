/*
 * Builds the speaker prop effect between two seats. A looping three-frame speaker first runs a 0.1
 * SizeTo, then moves to the target seat, and a six-frame melt plays there. Both parts run inside a
 * SequenceUIAnimation. Three sounds are chained: an opening sound, a looping flight sound started
 * when the SizeTo completes, and a final sound when the move completes. The flight sound's stream
 * id passes from the first callback to the second through a shared StringBuffer. The flight time
 * scales with seat distance, as in the slipper effect.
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
import com.lanveria.bigtwopoker.engine.action.Sequence;
import com.lanveria.bigtwopoker.engine.action.SizeTo;
import com.lanveria.bigtwopoker.manager.SoundManager;
import com.lanveria.bigtwopoker.manager.UserManager;
import com.lanveria.bigtwopoker.util.ConfigUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 喇叭动画
 * 
 */
public class AnimSpeaker {

	private AnimSpeaker() {
	}

	/**
	 * 喇叭动画 from：发起者，to：接受者
	 * 
	 * @param fromClientID 发起者的clientid
	 * @param toClientId 接受者的clientid
	 * @return 喇叭序列动画
	 */
	public static UIAnimation $(final int fromClientID,
			final int toClientId) {

		List<UIView.Res> flyRes = new ArrayList<UIView.Res>();// 飞行动画资源列表
		List<UIView.Res> smashRes = new ArrayList<UIView.Res>();// 喇叭融化资源列表
		// 添加喇叭飞行资源，喇叭3张图片
		for (int i = 1; i <= 3; i++) {
			// Frames anim_speaker1 to anim_speaker3 form the flight loop; anim_speaker4 to
			// anim_speaker9 form the melt.
			int id = Game.res.getIdentifier("anim_speaker" + i, "drawable",
					Game.app.getPackageName());
			flyRes.add(UIView.Res.$(id));
		}
		// 添加融化资源
		for (int i = 4; i <= 9; i++) {
			int id = Game.res.getIdentifier("anim_speaker" + i, "drawable",
					Game.app.getPackageName());

			smashRes.add(UIView.Res.$(id));
		}

		// 每0.1秒换一帧图
		final Animation<UIView.Res> startAnim = new Animation<UIView.Res>(0.1f, flyRes);
		final Animation<UIView.Res> endAnim = new Animation<UIView.Res>(0.1f, smashRes);
		// 序列动画
		SequenceUIAnimation squenceAnim = new SequenceUIAnimation();
		// 喇叭序列动画
		// 起始坐标
		int[] startPos = getMovePosition(fromClientID);
		// 指定开始坐标、宽高、动画资源
		final UIAnimation moveUIAnim = new UIAnimation(startPos[0],startPos[1],
				ConfigUtil.getWidth(100), ConfigUtil.getHeight(140), startAnim);
		// 设置动画不自动移除
		moveUIAnim.setAutoRemove(false);
		// 动画开启无限循环
		moveUIAnim.setLoopping(true);

		// 滑动喇叭的action
		int[] toPos = getEndPosition(toClientId);
		// Target coordinates come from getEndPosition, and the duration from computeMoveTime.
		MoveTo moveTo = MoveTo.$(toPos[0], toPos[1], computeMoveTime(fromClientID, toClientId));
		moveTo.setCompletionListener(new OnActionCompleted() {
			
			@Override
			public void completed(Action action) {
				moveUIAnim.setFinished(true);
			}
		});
		// Java lambdas and anonymous classes can only capture final locals, so a final
		// StringBuffer carries the looping sound id from the sizeTo callback to the moveTo
		// callback; the 1 is only the starting capacity.
		final StringBuffer buffer=new StringBuffer(1);
		// The target size equals the view's current size. This step's effect is therefore a 0.1
		// pause before the flight, during which the opening sound plays.
		SizeTo sizeTo=SizeTo.$(moveUIAnim.getWidth(), moveUIAnim.getHeight(), 0.1f);
		// The opening sound starts as soon as the effect is built, not when it is first drawn.
		final int openId=SoundManager.playProp(SoundManager.PROP_SPEAKER[0]);
		sizeTo.setCompletionListener(new OnActionCompleted() {
			
			@Override
			public void completed(Action action) {
				// This stops by the id that playProp returned. The flight sound below is stopped
				// the same way.
				SoundManager.stopPropSoundPool(openId);
				int id=SoundManager.playProp(SoundManager.PROP_SPEAKER[1], -1);
				buffer.append(id);
			}
		});
		// Ends the flight: it marks the looping view finished, stops the flight sound by the id
		// parsed from the buffer, and plays the closing sound.
		moveTo.setCompletionListener(new OnActionCompleted() {
			
			@Override
			public void completed(Action action) {
				moveUIAnim.setFinished(true);
				// This depends on the sizeTo callback having already appended the id. If the
				// buffer were empty, Integer.valueOf would throw NumberFormatException.
				int id=Integer.valueOf(buffer.toString());
				SoundManager.stopPropSoundPool(id);
				SoundManager.playProp(SoundManager.PROP_SPEAKER[2]);
			}
		});
		// Sequence runs sizeTo first, so the flight sound starts before moveTo begins.
		Sequence sqSequence=Sequence.$(sizeTo, moveTo);
		
		moveUIAnim.action(sqSequence);

		// 融化喇叭动画
		final UIAnimation endUIAnim = new UIAnimation(toPos[0], toPos[1],
				ConfigUtil.getWidth(100), ConfigUtil.getHeight(140), endAnim);
		// 设置融化动画自动移除
		endUIAnim.setAutoRemove(true);
		// 动画结束以后将finished标志置为true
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
	 * 获得喇叭飞行动画的位置
	 * @param clientID 发起者的clientid
	 * @return 起始坐标
	 */
	public static int[] getMovePosition(int clientID){
		int[] movePos=new int[2];
		// The seat layout matches the slipper effect but uses the speaker's 100 width. In a
		// three-player room seat 1 starts at the frame's right edge; otherwise it starts centred
		// below the frame. Any other id leaves {0, 0}.
		switch (clientID) {
		case 0:
			//自己
			movePos[0]=UserManager.USER_FRAMES_SIZE_X[0]-ConfigUtil.getWidth(100);
			movePos[1]=UserManager.USER_FRAMES_SIZE_Y[0];
			break;
		case 1:
			if (RoomData.isThreeMan()) {
				movePos[0]=UserManager.USER_FRAMES_SIZE_X[1]+UserManager.USER_FRAMES_SIZE_WIDTH;
				movePos[1]=UserManager.USER_FRAMES_SIZE_Y[1];
			} else {
				movePos[0]=UserManager.USER_FRAMES_SIZE_X[1]+(UserManager.USER_FRAMES_SIZE_WIDTH-ConfigUtil.getWidth(100))/2;
				movePos[1]=UserManager.USER_FRAMES_SIZE_Y[1]+UserManager.USER_FRAMES_SIZE_HEIGHT;
			}
			break;
		case 2:
			movePos[0]=UserManager.USER_FRAMES_SIZE_X[2]+UserManager.USER_FRAMES_SIZE_WIDTH;
			movePos[1]=UserManager.USER_FRAMES_SIZE_Y[2];
			break;
		case 3:
			movePos[0]=UserManager.USER_FRAMES_SIZE_X[3]+UserManager.USER_FRAMES_SIZE_WIDTH;
			movePos[1]=UserManager.USER_FRAMES_SIZE_Y[3];
			break;
		}
		return movePos;
	}
	/**
	 * 获得喇叭飞行终点坐标
	 * @param clientID 接受者的clientid
	 * @return 终点坐标
	 */
	public static int[] getEndPosition(int clientID){
		int[] endPos=new int[2];
		// Unlike the slipper, the speaker is not centred. Every seat lands 5 scaled units right of
		// and 8 below its frame's top-left corner.
		switch (clientID) {
		case 0:
			//自己
			endPos[0] = UserManager.USER_FRAMES_SIZE_X[0]+ConfigUtil.getWidth(5);
			endPos[1] = UserManager.USER_FRAMES_SIZE_Y[0]+ConfigUtil.getHeight(8);
			break;
		case 1:
			endPos[0] = UserManager.USER_FRAMES_SIZE_X[1]+ConfigUtil.getWidth(5);
			endPos[1] = UserManager.USER_FRAMES_SIZE_Y[1]+ConfigUtil.getHeight(8);
			break;
		case 2:
			endPos[0] = UserManager.USER_FRAMES_SIZE_X[2]+ConfigUtil.getWidth(5);
			endPos[1] = UserManager.USER_FRAMES_SIZE_Y[2]+ConfigUtil.getHeight(8);
			break;
		case 3:
			endPos[0] = UserManager.USER_FRAMES_SIZE_X[3]+ConfigUtil.getWidth(5);
			endPos[1] = UserManager.USER_FRAMES_SIZE_Y[3]+ConfigUtil.getHeight(8);
			break;
		}
		return endPos;
	}
	/**
	 * 获取基准距离：0号位起点到自己座位终点
	 * @return 距离
	 */
	private static float getBaseDistance() {
		UserManager userManager = App.getRoomActivity().getUserManager();
		int myClientId = userManager.getMyClientSeatId();
		int[] startPos = getMovePosition(0);
		int[] endPos=getEndPosition(myClientId);
		// The reference distance runs from seat 0's start to the local seat's landing point.
		return (float) Math.sqrt((float) ((startPos[0]-endPos[0])*(startPos[0]-endPos[0])+(startPos[1]-endPos[1])*(startPos[1]-endPos[1])));
	}
	/**
	 * 获得两个玩家之间的距离
	 * 
	 * @return 距离
	 */
	private static float getDisOfUsers(int fromClient,int toClient) {
		int[] startPos = getMovePosition(fromClient);
		int[] endPos=getEndPosition(toClient);
		return (float) Math.sqrt((float) ((startPos[0]-endPos[0])*(startPos[0]-endPos[0])+(startPos[1]-endPos[1])*(startPos[1]-endPos[1])));
	}
	
	/**
	 * 根据table的clientID计算移动时间
	 * @param fromClient 发起者的clientid
	 * @param toClient 接受者的clientid
	 * @return 移动时间
	 */
	private static float computeMoveTime(int fromClient,int toClient) {
		float baseCost=1.0f;
		float baseDistance = getBaseDistance();
		float disOfUsers = getDisOfUsers(fromClient,toClient);
		// For example, a 300-unit flight against a 600-unit reference gives 300/600*1.0 = 0.5.
		return disOfUsers/baseDistance*baseCost;
	}
}
