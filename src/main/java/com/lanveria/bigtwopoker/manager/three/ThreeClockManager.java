/*
 * Positions the turn clock for each seat. Seats 0 and 1 sit beside their frames (0 on the left, 1
 * on the right), centered vertically on the frame, and the local seat 2 sits among the action
 * buttons.
 */
package com.lanveria.bigtwopoker.manager.three;

import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.engine.Stage;
import com.lanveria.bigtwopoker.manager.ClockManager;
import com.lanveria.bigtwopoker.manager.UserManager;
import com.lanveria.bigtwopoker.ui.ButtonNoout;
import com.lanveria.bigtwopoker.ui.ButtonReady;
import com.lanveria.bigtwopoker.ui.ButtonReselect;
import com.lanveria.bigtwopoker.util.ConfigUtil;

public class ThreeClockManager extends ClockManager {

    public ThreeClockManager(Stage stage) {
        super(stage);
    }

    @Override
    protected void init() {

        CLOCK_WIDTH = ConfigUtil.getWidth(82);
        CLOCK_HEIGHT = ConfigUtil.getHeight(82);

        // The arrays are sized by the room's player count, but indices 0 to 2 are always written,
        // so the count must be at least three.
        CLOCK_X = new int[RoomData.getRoomNumOfPeople()];
        CLOCK_X[0] = UserManager.USER_FRAMES_SIZE_X[0] - CLOCK_WIDTH;
        CLOCK_X[1] = UserManager.USER_FRAMES_SIZE_X[1]
                + UserManager.USER_FRAMES_SIZE_WIDTH;

        // Centers the clock horizontally on the midpoint between ButtonNoout.X + ButtonReady.WIDTH
        // and ButtonReselect.X, level with ButtonReady.Y.
        CLOCK_X[2] = (ButtonNoout.X + ButtonReady.WIDTH + ButtonReselect.X) / 2
                - CLOCK_WIDTH / 2;

        CLOCK_Y = new int[RoomData.getRoomNumOfPeople()];
        CLOCK_Y[0] = UserManager.USER_FRAMES_SIZE_Y[0]
                + UserManager.USER_FRAMES_SIZE_HEIGHT / 2 - CLOCK_HEIGHT / 2;
        CLOCK_Y[1] = UserManager.USER_FRAMES_SIZE_Y[1]
                + UserManager.USER_FRAMES_SIZE_HEIGHT / 2 - CLOCK_HEIGHT / 2;

        CLOCK_Y[2] = ButtonReady.Y;
    }

}
