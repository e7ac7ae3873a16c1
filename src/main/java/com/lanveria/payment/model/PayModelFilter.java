package com.lanveria.payment.model;

import android.content.Context;

/**
 * 判断某支付方式在当前设备上是否要隐藏；实现类要有无参构造方法
 */
public interface PayModelFilter {

    /** true 表示不提供此支付方式 */
    boolean needFiltered(Context context);
}
