/*
 * Places chat bubbles and expression GIFs for the three seats from ThreeUserManager's frame
 * coordinates, and picks the bubble drawable for each seat.
 */
package com.lanveria.bigtwopoker.manager.three;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.engine.Stage;
import com.lanveria.bigtwopoker.gif.ExpressionConstants;
import com.lanveria.bigtwopoker.manager.ChatManager;
import com.lanveria.bigtwopoker.util.ConfigUtil;

public class ThreeChatManager extends ChatManager{
    public ThreeChatManager(Stage stage) {
        super(stage);
    }

    @Override
    public void init() {
        // Seat 0's bubble sits left of its frame and seats 1 and 2 sit to the right. Seats 0 and 1
        // start at frame mid-height, while seat 2 is centered on its frame's top edge.
        CHAT_BG_WIDTH = ConfigUtil.getWidth(400);
        CHAT_BG_HEIGHT = ConfigUtil.getHeight(80);
        CHAT_BG_X = new int[3];
        CHAT_BG_X[0] = ThreeUserManager.USER_FRAMES_SIZE_X[0] - CHAT_BG_WIDTH;
        CHAT_BG_X[1] = ThreeUserManager.USER_FRAMES_SIZE_X[1]
                + ThreeUserManager.USER_FRAMES_SIZE_WIDTH;
        CHAT_BG_X[2] = ThreeUserManager.USER_FRAMES_SIZE_X[2]
                + ThreeUserManager.USER_FRAMES_SIZE_WIDTH;
        CHAT_BG_Y = new int[3];
        CHAT_BG_Y[0] = ThreeUserManager.USER_FRAMES_SIZE_Y[0]
                + ThreeUserManager.USER_FRAMES_SIZE_HEIGHT / 2;
        CHAT_BG_Y[1] = ThreeUserManager.USER_FRAMES_SIZE_Y[1]
                + ThreeUserManager.USER_FRAMES_SIZE_HEIGHT / 2;
        CHAT_BG_Y[2] = ThreeUserManager.USER_FRAMES_SIZE_Y[2] - CHAT_BG_HEIGHT / 2;
        CHAT_TEXT_WIDTH = ConfigUtil.getWidth(300);

        // Seat 0's GIF sits left of its frame by one GIF width; seats 1 and 2 are offset right by
        // USER_READY_SIZE_WIDTH rather than the frame width.
        GIF_X = new int[3];
        GIF_X[0] = ThreeUserManager.USER_FRAMES_SIZE_X[0]
                - ExpressionConstants.GIFVIEW_WIDTH;
        GIF_X[1] = ThreeUserManager.USER_FRAMES_SIZE_X[1]
                + ThreeUserManager.USER_READY_SIZE_WIDTH;
        GIF_X[2] = ThreeUserManager.USER_FRAMES_SIZE_X[2]
                + ThreeUserManager.USER_READY_SIZE_WIDTH;
        GIF_Y = new int[3];
        GIF_Y[0] = ThreeUserManager.USER_FRAMES_SIZE_Y[0];
        GIF_Y[1] = ThreeUserManager.USER_FRAMES_SIZE_Y[1];
        GIF_Y[2] = ThreeUserManager.USER_FRAMES_SIZE_Y[2] - ExpressionConstants.GIFVIEW_HIGH / 2;
    }

    @Override
    public int getChatBgResId(int clientSeatId) {
        // 座位0用chat_bg_0，其余座位的资源编号顺延一位
        clientSeatId = clientSeatId != 0 ? clientSeatId + 1 : clientSeatId;
        // For example, seat 2 looks up chat_bg_3. getIdentifier returns 0 when no drawable of that
        // name exists in the app package.
        int resId = App.res.getIdentifier("chat_bg_" + clientSeatId, "drawable",
                App.getInstance().getPackageName());
        return resId;
    }
}
