/*
 * Holds a static list of expression packs, each pairing button and gif resource arrays with
 * purchase flags, rebuilt by init() from the current Me profile and VIP info. init() must run
 * before the position-based getters, which read the list it fills. It also caches the spring and
 * Christmas expiry stamps and the props system time that hasSpringProps, hasChrimasProps and the
 * left-time strings compare against. Seasonal packs come first when shown and either owned or free
 * through VIP, followed by three packs that are always present, so the list holds three to five
 * units.
 */
package com.lanveria.bigtwopoker.gif;

import com.lanveria.bigtwopoker.net.Config;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.php.VIPInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ExpressionAction {
    /**
     * Shared by all callers; init() clears and refills it, so positions shift when a seasonal pack
     * appears or drops out.
     */
    private static List<ExpressionUnit> units = new ArrayList<ExpressionUnit>();

    private static long springexpiredTime = 0; // 春节到期时间戳
    private static long chrimasExpTime = 0; // 圣诞到期时间戳
    private static long propsSysTime = 0;

    /**
     * isNeedBuy marks the seasonal packs, and for those isBuy records whether the expiry is still
     * ahead of the props system time; the always-present packs keep the defaults.
     */
    public static class ExpressionUnit {
        public int[] buttons;
        public int[] gifs;
        public boolean isShow = true;
        public boolean isBuy = true;
        public boolean isNeedBuy = false;
        public long expiredTime = 0;
    }

    public static void init() {
        units.clear();
        Me me = Me.getInstance();
        VIPInfo vipInfo = me.getVipInfo();
        if (vipInfo == null) {
            vipInfo = new VIPInfo();
        }

        long endTime = vipInfo.getOutOfForceStamp();
        propsSysTime = me.propsSysTime;
        // VIP-free requires an active VIP user whose end stamp is still after the props system
        // time, and useFreeFace equal to 1.
        boolean isVipFree = vipInfo.isVipUser()
                && vipInfo.getOutOfForceStamp() > me.propsSysTime && me.useFreeFace == 1 ? true : false;

        // A free VIP extends the seasonal expiry to the later of the two stamps; for example, a
        // VIP end of 2000 and a stored spring stamp of 1500 gives 2000, while without VIP-free the
        // stored stamp is kept even if it is smaller.
        if (endTime > Me.getInstance().springexpiredTime && isVipFree) {
            springexpiredTime = endTime;
        } else {
            springexpiredTime = Me.getInstance().springexpiredTime;
        }
        if (endTime > Me.getInstance().chrimasExpTime && isVipFree) {
            chrimasExpTime = endTime;
        } else {
            chrimasExpTime = Me.getInstance().chrimasExpTime;
        }

        // This must follow the expiry assignments above, because hasSpringProps reads the
        // springexpiredTime just set; the Christmas check instead asks Me for its own props flag.
        if (Config.isSpringExpShow && (hasSpringProps() || isVipFree)) {
            ExpressionUnit spUnit = new ExpressionUnit();
            spUnit.buttons = ExpressionConstants.spring_btn;
            spUnit.gifs = ExpressionConstants.spring_gif;
            spUnit.isBuy = springexpiredTime > propsSysTime ? true : false;
            spUnit.expiredTime = springexpiredTime;
            spUnit.isNeedBuy = true;
            units.add(spUnit);
        }
        if (Config.isChristExpShow && (Me.getInstance().hasChrimasProps() || isVipFree)) {
            ExpressionUnit sdUnit = new ExpressionUnit();
            sdUnit.buttons = ExpressionConstants.exp3_btn;
            sdUnit.gifs = ExpressionConstants.exp3_gif;
            sdUnit.isBuy = chrimasExpTime > propsSysTime ? true : false;
            sdUnit.expiredTime = chrimasExpTime;
            sdUnit.isNeedBuy = true;
            units.add(sdUnit);
        }

        // These three units use the class defaults, so getExpiredTime returns -1 for them and
        // isTipToBuy returns true.
        ExpressionUnit qUnit = new ExpressionUnit();
        qUnit.buttons = ExpressionConstants.expression_Q_buttons;
        qUnit.gifs = ExpressionConstants.expression_Q_gifs;
        units.add(qUnit);

        ExpressionUnit mUnit = new ExpressionUnit();
        mUnit.buttons = ExpressionConstants.expression_m_buttons;
        mUnit.gifs = ExpressionConstants.expression_m_gifs;
        units.add(mUnit);

        ExpressionUnit eUnit = new ExpressionUnit();
        eUnit.buttons = ExpressionConstants.expression_happybaby_b_buttons;
        eUnit.gifs = ExpressionConstants.expression_happybaby_gifs;
        units.add(eUnit);
    }

    public static int getCount() {
        return units.size();
    }

    /**
     * Only positions at or past the end are caught and return true; pos must not be negative,
     * since List.get would then throw.
     */
    public static boolean isTipToBuy(int pos) {
        int count = units.size();
        if (pos >= count) {
            return true;
        }
        ExpressionUnit unit = units.get(pos);
        return unit.isBuy;
    }

    public static int[] getButton(int pos) {
        int count = units.size();
        if (pos >= count) {
            return null;
        }
        ExpressionUnit unit = units.get(pos);
        return unit.buttons;
    }

    /**
     * 返回过期时间戳
     */
    public static long getExpiredTime(int pos) {
        int count = units.size();
        if (pos >= count) {
            return -1;
        }
        ExpressionUnit unit = units.get(pos);
        if (unit.isNeedBuy) {
            return unit.expiredTime;
        }
        return -1;
    }

    /**
     * Returns the first position whose expiry value is not 0; a seasonal pack with expiry 0 is
     * skipped, and the fixed packs report -1, so the loop stops at the first fixed pack at the
     * latest; an empty list gives 0.
     */
    public static int getFirstUsedPos() {
        int count = units.size();
        for (int i = 0; i < count; i++) {
            if (ExpressionAction.getExpiredTime(i) != 0) {
                return i;
            }
        }
        return 0;
    }

    public static ExpressionUnit getExpressionUnit(int pos) {
        int count = units.size();
        if (pos >= count) {
            return null;
        }
        return units.get(pos);
    }

    /**
     * @return 圣诞到期时间戳
     */
    public static long getChrimasExpTime() {
        return chrimasExpTime;
    }

    /**
     * @return 春节到期时间戳
     */
    public static long getSpringexpiredTime() {
        return springexpiredTime;
    }

    /**
     * Compares against the props system time cached by init() rather than the device clock; before
     * init() has run, both values are 0 and the result is false.
     */
    public static boolean hasChrimasProps() {
        return (Config.isChristExpShow && chrimasExpTime > propsSysTime) ? true : false;
    }

    public static boolean hasSpringProps() {
        return (Config.isSpringExpShow && springexpiredTime > propsSysTime) ? true : false;
    }

    public static String getChrimasLeftTime() {
        String leftTime = "";
        if (hasChrimasProps()) {
            // The current time is taken in seconds, so the expiry stamps are treated as seconds
            // too.
            long cUts = new Date().getTime() / 1000;
            float relLeftTime = (float) (chrimasExpTime - cUts) / (24 * 60 * 60);
            // Rounds any partial day up: 1.2 days floors to 1, is raised to 2.2 and printed as 2,
            // while exactly 3.0 stays 3; a stamp just behind the device clock, -0.5, floors to -1,
            // becomes 0.5 and prints as 0.
            int upTime = (int) Math.floor(relLeftTime);
            if (relLeftTime > upTime) {
                relLeftTime += 1;
            }
            leftTime = String.format("剩餘%1$d天", (int) relLeftTime);
        }
        return leftTime;
    }

    /**
     * Same calculation as getChrimasLeftTime, applied to the spring stamp; returns an empty string
     * when no spring props are held.
     */
    public static String getSpringLeftTime() {
        String leftTime = "";
        if (hasSpringProps()) {
            long cUts = new Date().getTime() / 1000;
            float relLeftTime = (float) (springexpiredTime - cUts) / (24 * 60 * 60);
            int upTime = (int) Math.floor(relLeftTime);
            if (relLeftTime > upTime) {
                relLeftTime += 1;
            }
            leftTime = String.format("剩餘%1$d天", (int) relLeftTime);
        }
        return leftTime;
    }

}
