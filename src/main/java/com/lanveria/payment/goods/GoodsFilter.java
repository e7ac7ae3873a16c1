/*
 * The interface has no return value: an implementation's only effect is the changes it makes to
 * the passed list.
 */
package com.lanveria.payment.goods;

import android.content.Context;

import java.util.List;

/**
 * 按渠道过滤商品列表（就地删改 goodsList）；实现类要有无参构造方法
 */
public interface GoodsFilter {

    void doFilter(Context context, List<Goods> goodsList);
}
