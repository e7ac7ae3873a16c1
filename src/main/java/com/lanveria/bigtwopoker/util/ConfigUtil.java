/*
 * Maps layout values designed for a 1024×640 landscape screen to the real screen, and converts
 * seat numbers between server and client numbering. init must run first: it fixes the landscape
 * size and the uniform scale used by getWidth and getHeight. getX and getY scale each axis
 * separately instead. The seat mappings depend on the offset from setPositionOffset and on
 * RoomData's player count.
 */
package com.lanveria.bigtwopoker.util;

import android.graphics.Point;

import com.lanveria.bigtwopoker.data.RoomData;

public class ConfigUtil {
    private static int positionOffset;// 服务器座位号与客户端座位号的偏移
    private static float scale;// 图片拉伸缩放比例
    public static int screenWidth = 0;// 屏幕宽度(横屏)
    public static int screenHeight = 0;// 屏幕高度(横屏)

    public static void init(int width, int height) {
        // Swaps portrait sizes so width is always the longer side.
        int temp = height;
        if (width < height) {
            height = width;
            width = temp;
        }
        screenWidth = width;
        screenHeight = height;
        // Taking the smaller axis ratio keeps scaled images uniform and inside the screen, e.g.
        // 1920×1080 gives 1.875 and 1.6875, so scale is 1.6875.
        scale = (screenWidth / 1024f < screenHeight / 640f ? screenWidth / 1024f : screenHeight / 640f);
    }

    /**
     * 获取实际x坐标
     *
     * @param x 定义x
     */
    public static int getX(int x) {
        if (x >= 0) {
            return (int) (screenWidth / 1024.0f * x + 0.5);
        }
        // Negative values are scaled as positive and negated so rounding is symmetric, e.g. on a
        // 1920-wide screen 100 gives 188 and -100 gives -188.
        return -(int) (screenWidth / 1024.0f * (-x) + 0.5);
    }

    public static float getScale() {
        return scale;
    }

    public static float getScaleX() {
        return screenWidth / 1024f;
    }

    /**
     * 获取实际Y坐标
     *
     * @param y 定义坐标
     */
    public static int getY(int y) {
        if (y >= 0) {
            return (int) (screenHeight / 640.0f * y + 0.5);
        }
        return -(int) (screenHeight / 640.0f * (-y) + 0.5);
    }

    /**
     * 按比例获取高
     */
    public static int getHeight(int heightorwidth) {
        // At exactly the design size values pass through unchanged.
        if (screenWidth != 1024 || screenHeight != 640) {
            if (heightorwidth >= 0) {
                heightorwidth = Math.round(scale * heightorwidth);
            } else {
                heightorwidth = -Math.round(-heightorwidth * scale);
            }
        }
        return heightorwidth;
    }

    /**
     * 按比例获取 宽
     */
    public static int getWidth(int width) {
        return getHeight(width);
    }

    /**
     * 获取处于屏幕水平中央的x坐标
     */
    public static int getMidX(int width) {
        return (screenWidth - getWidth(width)) / 2;
    }

    /**
     * 获取处于屏幕竖直中央的y坐标
     */
    public static int getMidY(int height) {
        return (screenHeight - getHeight(height)) / 2;
    }

    /**
     * 屏幕中心点
     */
    public static Point getScreenCenter() {
        Point t = new Point();
        t.set(screenWidth / 2, screenHeight / 2);
        return t;
    }

    /**
     * 获取居中坐标(左上角)
     */
    public static Point getCenterPoint(int width, int heigh) {
        Point t = new Point();
        width = getWidth(width);
        heigh = getHeight(heigh);
        t = ConfigUtil.getScreenCenter();
        t.set(t.x - width / 2, t.y - heigh / 2);
        return t;
    }

    /**
     * 根据自己的服务器座位号设置座位偏移
     */
    public static void setPositionOffset(int myServerSeatId) {
        // Puts the own seat at client seat 2 with three players or 3 with four; e.g. with four
        // players, server seat 1 gives offset 2.
        positionOffset = ((RoomData.isThreeMan()) ? 2 : 3) - myServerSeatId;
    }

    /**
     * 根据服务器的座位号获取客户端座位id号
     */
    public static int getClientSeatIdByServerSeatid(int serverSeatId) {
        int seatCount = (RoomData.isThreeMan()) ? 3 : 4;
        // Continuing the example, server seat 3 maps to (2+3)%4 = 1.
        return (positionOffset + serverSeatId) % seatCount;
    }

    /**
     * 根据客户端座位号获取服务器座位id号
     */
    public static int getServerSeatIdByClientSeatId(int clientSeatId) {
        int seatCount = (RoomData.isThreeMan()) ? 3 : 4;
        // Adding seatCount keeps the dividend non-negative, e.g. client 1 gives (1-2+4)%4 = 3, the
        // inverse of the seat mapping above.
        return (clientSeatId - positionOffset + seatCount) % seatCount;
    }
}
