/*
 * Shows each seat's chat bubbles and expression animations beside the player frames. init derives
 * bubble and GIF positions for four seats from UserManager's frame geometry. The per-seat view
 * arrays are indexed by a user's clientSeatId. showChat replaces a seat's bubble with a background
 * view and a scrolling label, plays a voice clip when the text matches a preset phrase, and
 * removes both views when scrolling ends. showGIF creates a seat's GifView on first use, and draw
 * paints the GIFs after the managed views.
 */
package com.lanveria.bigtwopoker.manager;

import android.graphics.Canvas;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.bean.User;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.engine.Manager;
import com.lanveria.bigtwopoker.engine.Stage;
import com.lanveria.bigtwopoker.engine.UIScrollLabel;
import com.lanveria.bigtwopoker.engine.UIView;
import com.lanveria.bigtwopoker.gif.ExpressionConstants;
import com.lanveria.bigtwopoker.gif.GifView;
import com.lanveria.bigtwopoker.util.ConfigUtil;
import com.lanveria.cdd.R;

public class ChatManager extends Manager {

	public int CHAT_BG_WIDTH;
	public int CHAT_BG_HEIGHT;
	public int[] CHAT_BG_X;
	public int[] CHAT_BG_Y;
	public int CHAT_TEXT_WIDTH;
	public int GIF_WIDTH;
	public int GIF_HEIGHT;
	public int[] GIF_X;
	public int[] GIF_Y;

	private UIView[] ui_chatbg;
	private UIScrollLabel[] ui_chattext;
	private GifView[] gifviews;
	/**
	 * Preset phrases. Index i pairs with SoundManager.MCUI[i] and FMCUI[i].
	 */
	private final String[] strs = App.res.getStringArray(R.array.common_language);

	public ChatManager(Stage stage) {
		super(stage);
		init();
		ui_chatbg = new UIView[RoomData.getRoomNumOfPeople()];
		ui_chattext = new UIScrollLabel[RoomData.getRoomNumOfPeople()];
		// GifView在需要时才创建，数组初始化时保持NULL
		gifviews = new GifView[RoomData.getRoomNumOfPeople()];
	}

	/**
	 * 初始界面必需数据
	 */
	public void init() {
		CHAT_BG_WIDTH = ConfigUtil.getWidth(400);
		CHAT_BG_HEIGHT = ConfigUtil.getHeight(80);
		CHAT_BG_X = new int[4];

		CHAT_BG_X[0] = UserManager.USER_FRAMES_SIZE_X[0] - CHAT_BG_WIDTH;//自己的，在我们自己的左边
		CHAT_BG_X[1] = UserManager.USER_FRAMES_SIZE_X[1]
				+ UserManager.USER_FRAMES_SIZE_WIDTH / 2 - CHAT_BG_WIDTH / 2;//对家的，在对家的正下方
		CHAT_BG_X[2] = UserManager.USER_FRAMES_SIZE_X[2]
				+ UserManager.USER_FRAMES_SIZE_WIDTH;//上家的，在上家的右边
		CHAT_BG_X[3] = UserManager.USER_FRAMES_SIZE_X[3]
				+ UserManager.USER_FRAMES_SIZE_WIDTH;//下家的，在下家的右边

		CHAT_BG_Y = new int[4];
		CHAT_BG_Y[0] = UserManager.USER_FRAMES_SIZE_Y[0] + UserManager.USER_FRAMES_SIZE_HEIGHT / 2;//和自己的中下方对齐
		CHAT_BG_Y[1] = UserManager.USER_FRAMES_SIZE_Y[1] + UserManager.USER_FRAMES_SIZE_HEIGHT;//对家的，在对家的正下方
		CHAT_BG_Y[2] = UserManager.USER_FRAMES_SIZE_Y[2] + UserManager.USER_FRAMES_SIZE_HEIGHT / 2;//和上家的中右对齐
		CHAT_BG_Y[3] = UserManager.USER_FRAMES_SIZE_Y[3] - CHAT_BG_HEIGHT /2;//和下家的右上角对齐

		CHAT_TEXT_WIDTH = ConfigUtil.getWidth(300);

		GIF_X = new int[4];
		// GIF positions mirror the bubble positions but use the GIF view size. Seats 2 and 3 are
		// offset by USER_READY_SIZE_WIDTH rather than the frame width.
		GIF_X[0] = UserManager.USER_FRAMES_SIZE_X[0] - ExpressionConstants.GIFVIEW_WIDTH;//左侧
		GIF_X[1] = UserManager.USER_FRAMES_SIZE_X[1]
				+ UserManager.USER_FRAMES_SIZE_WIDTH
				/ 2
				- ExpressionConstants.GIFVIEW_WIDTH / 2;//上下中位置
		GIF_X[2] = UserManager.USER_FRAMES_SIZE_X[2]
				+ UserManager.USER_READY_SIZE_WIDTH;//右侧
		GIF_X[3] = UserManager.USER_FRAMES_SIZE_X[3]
				+ UserManager.USER_READY_SIZE_WIDTH;
		GIF_Y = new int[4];
		GIF_Y[0] = UserManager.USER_FRAMES_SIZE_Y[0];
		GIF_Y[1] = UserManager.USER_FRAMES_SIZE_Y[1]
				+ UserManager.USER_FRAMES_SIZE_HEIGHT;
		GIF_Y[2] = UserManager.USER_FRAMES_SIZE_Y[2];
		GIF_Y[3] = UserManager.USER_FRAMES_SIZE_Y[3]
				- ExpressionConstants.GIFVIEW_HIGH / 2;
	}

	/**
	 * 绘制控件后再绘制各玩家的表情动画
	 */
	@Override
	public void draw(Canvas canvas) {
		// Managed views are drawn first so the GIFs appear on top. Null slots are skipped because
		// GIF views are created only when needed.
		super.draw(canvas);
		for (GifView gv : gifviews) {
			if(gv!=null){
			gv.drawSelf(canvas);
			}
		}
	}

	/**
	 * 显示玩家的聊天内容信息
	 * 
	 * @param userId
	 * @param text
	 */
	public void showChat(int userId, final String text) {
		Log.d(this, "ChatManager.showChat:" + userId + "," + text);
		final User user = App.getRoomActivity().getUserManager().getUserByUserId(userId);
		if (user != null) {
			String _text = text;
			// Strips the nickname plus one separator character. With nickname "abc", the text
			// "abc:hi" becomes "hi".
			if (text.startsWith(user.nickName)) {
				_text = text.substring(user.nickName.length() + 1);
			}
			final String showText = _text;
			int len = strs.length;
			// A match plays MCUI[i] when sex is 0, otherwise FMCUI[i]. The loop does not stop at a
			// match.
			for(int i=0;i<len;i++){
				String str=strs[i];
				if(str.equals(_text)){
					if(user.sex==0){
						SoundManager.play(SoundManager.MCUI[i]);
					}else{
						SoundManager.play(SoundManager.FMCUI[i]);
					}
				}
			}
			final int clientSeatId = user.clientSeatId;
			// 先清空后显示
			clearUserChat(clientSeatId);

			// 设置聊天框背景
			int resid = getChatBgResId(clientSeatId);
			UIView.Res res = UIView.Res.$(resid);
			ui_chatbg[clientSeatId] = new UIView(CHAT_BG_X[clientSeatId],
					CHAT_BG_Y[clientSeatId], CHAT_BG_WIDTH, CHAT_BG_HEIGHT,
					res);
			// 设置聊天信息
			ui_chattext[clientSeatId] = new UIScrollLabel(
					CHAT_BG_X[clientSeatId] + ConfigUtil.getX(40),
					CHAT_BG_Y[clientSeatId] + ConfigUtil.getY(20),
					CHAT_TEXT_WIDTH, showText);

			ui_chatbg[clientSeatId].setVisible(true);
			ui_chatbg[clientSeatId].setAlpha(0.6f);
			addView(ui_chatbg[clientSeatId]);
			ui_chattext[clientSeatId].setVisible(true);
			ui_chattext[clientSeatId].setTextSize(ConfigUtil.getWidth(25));
			ui_chattext[clientSeatId].setScrollSpeed(ConfigUtil.getWidth(50));
			addView(ui_chattext[clientSeatId]);
			// When the label finishes scrolling, the seat's bubble and text are removed.
			ui_chattext[clientSeatId]
					.setOnFinishListener(new UIScrollLabel.OnFinishListener() {

						@Override
						public void onFinish() {
							clearUserChat(clientSeatId);
						}
					});

		}
	}

	public void showGIF(int userId, int gifid) {

		User user = App.getRoomActivity().getUserManager().getUserByUserId(userId);
		if (user != null) {
			int clientSeatId = user.clientSeatId;
			// One GifView per seat is kept and reused. Later expressions are added to the same
			// view.
			if(gifviews[clientSeatId]==null){
				gifviews[clientSeatId] = new GifView(GIF_X[clientSeatId],
						GIF_Y[clientSeatId]);
			}

			int resId = ExpressionConstants.changeServerGifIdToLocal(gifid);
			// Ids that are not positive are ignored, so no animation is added.
			if(resId>0){
			gifviews[clientSeatId].addView(resId);
			}
		}
	}

	public void clearUserChat(int clientSeatId) {

		// 还原成默认状态 重设默认
		removeView(ui_chatbg[clientSeatId]);
		removeView(ui_chattext[clientSeatId]);
	}

	public int getChatBgResId(int clientSeatId) {
		// Looks up the drawable "chat_bg_" plus the seat number, for example chat_bg_2 for seat 2.
		// Android's getIdentifier returns 0 when no such resource exists.
		return App.res.getIdentifier("chat_bg_" + clientSeatId, "drawable",
				App.getInstance().getPackageName());
	}
}
