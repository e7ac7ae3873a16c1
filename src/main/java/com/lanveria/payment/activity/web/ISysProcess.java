package com.lanveria.payment.activity.web;

/**
 * 支付网页可调用的本地方法（以 "ByPayment" 之名加到 WebView）
 */
public interface ISysProcess {

    /** 网页自带标题时隐藏本地标题栏 */
    void hideTitleBar();

    /** 关闭支付页面 */
    void closeWindow();
}
