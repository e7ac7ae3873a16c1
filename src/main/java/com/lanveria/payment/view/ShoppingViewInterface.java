package com.lanveria.payment.view;

import android.content.Intent;
import android.view.View;

/**
 * 商城视图：ByPayApi.requestGoodsView 交给游戏嵌入的那个 view
 */
public interface ShoppingViewInterface {

    View getView();

    /** 用某支付方式自己的 view 换掉商品列表；null 只清空 */
    void changeGoodsView(View view);

    /** 回到商品列表 */
    void restoreGoodsView();

    /** 按币种（0 游戏币，1 平台币）过滤 */
    void setFilter(int type);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onDestroy();
}
