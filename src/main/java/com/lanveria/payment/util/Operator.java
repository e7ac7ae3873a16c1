/*
 * Maps a SIM mccmnc code to an enum constant that carries a server id and a display name. The
 * static block fills a sparse array from every constant's code list. getCurrentOperatorByMccMnc
 * looks a code up in that array. It returns NoneSimCard for a negative code and UnknownOperator
 * for a code that isn't mapped, unless BConstant's debug index is set, which overrides the lookup.
 */
package com.lanveria.payment.util;

import android.content.Context;
import android.util.SparseArray;

public enum Operator {

    NoneSimCard(0, "\u93c3\u72b2\u5d31", 0),
    UnknownOperator(9, "\u93c8\ue046\u7161\u6769\u612f\u60c0\u935f\ufffd"),

    ChinaMobile(1, "\u6d93\ue15e\u6d57\u7ec9\u8bf2\u59e9", 46000, 46002, 46007),

    ChinaUnion(2, "\u6d93\ue15e\u6d57\u9471\u65c8\ufffd\ufffd", 46001, 46006),

    ChinaTelecom(3, "\u6d93\ue15e\u6d57\u9422\u5178\u4fca", 46003, 46005),

    TaiwanDaGeDa(4, "\u9359\u7248\u5495\u6fb6\u0443\u645c\u6fb6\ufffd", 46693, 46697, 46699),
    TaiwanYuanChuan(5, "\u6769\u6ec0\u7d36\u9422\u5178\u4fca", 46601, 46606, 46688),
    TaiwanWeiBao(6, "\u6fde\u4f78\u7582\u9422\u5178\u4fca", 46689),
    TaiwanYaTai(7, "\u6d5c\u6c2c\u304a\u9422\u5178\u4fca", 46605),
    TaiwanZhongHua(8, "\u6d93\ue15e\u5d15\u9422\u5178\u4fca", 46611, 46692),

    /**
     * These and the constants after them reuse UnknownOperator's server id, which is 9, so
     * idInServer alone can't tell them apart from UnknownOperator.
     */
    MalaysiaMaxis(UnknownOperator.idInServer, "Maxis", 50212, 50217),
    MalaysiaCelcom(UnknownOperator.idInServer, "Celcom", 50213, 50219),
    MalaysiaDiGi(UnknownOperator.idInServer, "DiGi", 50210, 50216),

    ThailandAis(UnknownOperator.idInServer, "AIS", 52001, 52003, 52023),
    ThailandDtac(UnknownOperator.idInServer, "DTAC", 52005, 52018),
    ThailandTrueMove(UnknownOperator.idInServer, "TrueMove", 52004, 52099, 52000),;

    public final int idInServer;

    public final String operatorName;

    private final int[] mccmncNumbers;


    /**
     * Holds every code of every constant. NoneSimCard's 0 is registered too, so looking up 0
     * returns NoneSimCard rather than UnknownOperator.
     */
    private static SparseArray<Operator> mccmncMap = new SparseArray<Operator>();

    static {
        for (Operator operator: Operator.values()) {
            for (int mccmnc: operator.mccmncNumbers) {
                mccmncMap.put(mccmnc, operator);
            }
        }
    }

    Operator(int operatorId, String name, int... mccmncNumbers) {
        this.idInServer = operatorId;
        this.operatorName = name;
        this.mccmncNumbers = mccmncNumbers;
    }

    /**
     * get current operator
     * @param applicationContext Android.content.Context
     */
    public static Operator getCurrentOperator(Context applicationContext) {
        return getCurrentOperatorByMccMnc(applicationContext, SimUtil.getMccMncNumber(applicationContext));

    }

    public static Operator getCurrentOperatorByMccMnc(Context applicationContext, int mccMnc) {
        Operator operator;
        // When the debug index is set, the passed mccMnc is ignored. If that index isn't a
        // registered code, the result is null, not UnknownOperator.
        if (BConstant.DEBUG_PSEUDO_OPERATOR_INDEX != null) {
            operator = mccmncMap.get(BConstant.DEBUG_PSEUDO_OPERATOR_INDEX);
        } else {
            if (mccMnc < 0) {
                operator = NoneSimCard;
            } else {
                operator = mccmncMap.get(mccMnc);
                if (operator == null) {
                    operator = UnknownOperator;
                }
            }
        }
        return operator;
    }


    /**
     * Returns the first match in declaration order, so id 9 always yields UnknownOperator and
     * never one of the constants that share its id. Returns null when nothing matches.
     */
    private static Operator getOperatorByServerId(int serverId) {
        for (Operator operator: Operator.values()) {
            if (operator.idInServer == serverId) {
                return operator;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return operatorName;
    }
}
