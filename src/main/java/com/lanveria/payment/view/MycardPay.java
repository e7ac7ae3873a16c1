/*
 * Builds the MyCard prepaid-card form from an inflated layout, shows the goods it receives as
 * price lines, and submits a card number and password as a payment. The owner registers an
 * instance as the goods callback: onCallback stores the full list, filters it by curCoinType and
 * draws it, and setFilter repeats the filter and draw for a new type. Pressing the submit button
 * disables it and sends the first filtered good's parameters plus the card fields to
 * LanveriaPayUtil.payDirectly, with this object as callback. Success and failure re-enable the
 * button on the UI thread, and every result is then passed on to the callback given to the
 * constructor.
 */
package com.lanveria.payment.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanveria.payment.R;
import com.lanveria.payment.goods.Goods;
import com.lanveria.payment.model.PayModelEnum;
import com.lanveria.payment.pay.common.LanveriaPayResultCodes;
import com.lanveria.payment.pay.interfaces.ByPayCallback;
import com.lanveria.payment.util.LanveriaPayUtil;
import com.lanveria.payment.util.Callback;

import java.util.HashMap;
import java.util.List;

/**
 * mycard 支付 view
 */
public class MycardPay implements Callback<List<Goods>>,ByPayCallback{
        // mycard 充值卡 view
        private EditText card_number;
        private EditText card_password;
        private Button chuzhiButton;
        private Activity mContext;
        /**
         * Root of the inflated layout; every findViewById in this class searches it.
         */
        protected View content;
        private String error;
        /**
         * Full list from the last onCallback, kept so setFilter can filter again without another
         * fetch.
         */
        private List<Goods> goodParam;
        /**
         * Goods left after filtering by curCoinType; setDesc draws all of them and commit uses
         * only the first.
         */
        private List<Goods> partGoodParam;
        private  TextView productTv1;
        private  TextView productTv2;
        
        /**
         * 0 makes setDesc read each good's "pchips" value and any other value makes it read
         * "pcoins"; it is also the type passed to filterGoodList.
         */
        private int curCoinType = 0;
        /**
         * Receives every result after this class has handled it.
         */
        private ByPayCallback mLanveriaPayResultCallback;

        /**
         * The view is inflated with no parent and is attached elsewhere through getContentView.
         * Fields are assigned before init because addHref reads mContext.
         */
        public MycardPay(Activity context,int layout,ByPayCallback callBack,int coidType) {
                LayoutInflater mLayoutInflater = (LayoutInflater) context
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                content = mLayoutInflater.inflate(layout, null, false);
                mContext = context;
                mLanveriaPayResultCallback = callBack;
                curCoinType = coidType;
                init();
        }

        public View getContentView() {
                // Falls back to an empty View if content is null, so callers never receive null.
                if (content == null) {
                        content = new View(mContext);
                }
                return content;
        }
        /**
         * 初始化UI控件
         */
        public void initUI(){
                // Must run before setListener, which dereferences these fields.
                card_number = (EditText) content.findViewById(R.id.card_number);
                card_password = (EditText) content.findViewById(R.id.card_password);
                chuzhiButton = (Button) content.findViewById(R.id.chuzhibutton);
                productTv1 = (TextView) content.findViewById(R.id.text1);
                productTv2 = (TextView) content.findViewById(R.id.text2);
        }
        
        /**
         * 添加监听器
         */
        public void setListener(){
                // A tap on the card-number field toggles the soft keyboard, so a second tap can
                // hide it again.
                card_number.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
                                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);//可强制显示/隐藏输入法
                        }
                });
                
                chuzhiButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                                String num = card_number.getText().toString();
                                String pwd = card_password.getText().toString();
                                // The card number is checked first, so with both fields empty only
                                // the card-number toast appears; neither check trims, so a value
                                // made of spaces passes.
                                if("".equals(num)){
                                        Toast.makeText(mContext, mContext.getString(R.string.input_card_num), Toast.LENGTH_SHORT).show();
                                }else if("".equals(pwd)){
                                        Toast.makeText(mContext, mContext.getString(R.string.input_password), Toast.LENGTH_SHORT).show();
                                }else{
                                        // Stays disabled until a success or failure result arrives
                                        // or commit finds no goods, which stops repeated taps from
                                        // sending duplicate payments.
                                        chuzhiButton.setEnabled(false);
                                        commit(num,pwd);
                                }
                                
                        }
                });
        }

        /**
         * setListener needs the fields bound by initUI, so the order of these calls matters.
         */
        public void init() {
                initUI();
                setListener();
                addHref(true);
        }

        /**
         * 提交mycard代码和序号
         * @param num mycard代码
         * @param pwd mycard序号
         */
        private void commit(String num,String pwd){
                if (num == null || pwd == null)
                        return;
                HashMap<String, String> param = new HashMap<String, String>();
                // The request carries the parameters of the first good in partGoodParam only.
                if (partGoodParam != null && partGoodParam.size() > 0) {

                        HashMap<String, String> goodParame = partGoodParam
                                        .get(0).getParameterMap();
                        // The card fields go into a new map, so these puts leave the map returned
                        // by getParameterMap untouched; any existing "mycardcode" or "mycardpwd"
                        // keys are overwritten.
                        HashMap<String, String> mParameterMap= new HashMap<String, String>();  
                        mParameterMap.putAll(goodParame);
                        mParameterMap.put("mycardcode", num);
                        mParameterMap.put("mycardpwd", pwd);
                        // Passes this as the callback, so results reach this class first and are
                        // then forwarded to mLanveriaPayResultCallback.
                        LanveriaPayUtil.payDirectly(mContext, mParameterMap,
        PayModelEnum.getModelByPmode(PayModelEnum.MY_CARD.pmode), this);
                } else {
                        // With no goods nothing is sent and no result will arrive, so the button
                        // is re-enabled here.
                        chuzhiButton.setEnabled(true);
                }

        }
        
        /**
         * 添加超链接
         * @param isMarket
         */
        private void addHref(boolean isMarket) {

                // init always passes true, so this block always runs during construction.
                if (isMarket) {
                        ((TextView) content.findViewById(R.id.kefu))
                        .setLinkTextColor(Color
                                        .parseColor("#4D97D8"));
                        ((TextView) content.findViewById(R.id.kefuwenti))
                        .setLinkTextColor(Color
                                        .parseColor("#4D97D8"));
                        String phoneStr = mContext.getResources().getString(R.string.mycard_notice12);
                        SpannableStringBuilder ss = new SpannableStringBuilder(phoneStr);
                        // The red span covers characters 38 up to 52 of the resource string, so
                        // that string must have at least 52 characters or setSpan throws.
                        ss.setSpan(new ForegroundColorSpan(Color.RED), 38, 52, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ((TextView) content.findViewById(R.id.notice1)).setText(ss);
                        content.findViewById(R.id.notice1).setOnClickListener(new View.OnClickListener() {
                                
                                // ACTION_DIAL opens the dialer with a fixed number filled in and
                                // does not place the call itself.
                                public void onClick(View v) {
                                        Uri uri = Uri.parse("tel:0212345678");  
                                        Intent intent = new Intent(Intent.ACTION_DIAL, uri);  
                                        mContext.startActivity(intent);  
                                        content.clearFocus();
                                }
                        });

                }

        }
        
        /**
         * 显示商品内容
         */
        private void setDesc(){
                // isShown is true only if productTv2 and all its ancestors are visible and
                // attached; then goods are split into two columns, otherwise every line goes into
                // productTv1.
                boolean landFlag = productTv2.isShown();
                //判断当前cointype
                String basicStr = "";
                // Both templates take the good's "amt" value as %1$s and the formatted chips or
                // coins count as %2$s; they differ only in the trailing text.
                if(curCoinType == 0){
                
                     basicStr = "<font color='#335cf4'>&nbsp;%1$s Mycard</font>  <font color='#585858'>\u699b\u70b4\u66a9  = </font> <font color='#ee5f33'>%2$s&nbsp; </font> <font color='#585858'>\u95ac\u5a43\u57d0\u9a9e\ufffd</font><br/>";
                }else{
                     basicStr = "<font color='#335cf4'>&nbsp;%1$s Mycard</font>  <font color='#585858'>\u699b\u70b4\u66a9  = </font> <font color='#ee5f33'>%2$s&nbsp; </font> <font color='#585858'>\u7035\u5241\u7176</font><br/>";
                }
                StringBuffer text1SB = new StringBuffer();
                StringBuffer text2SB = new StringBuffer();
                Goods mGoods;
                // partGoodParam must be non-null here; setDesc is called only from onCallback and
                // setFilter, right after they assign it.
                for (int i = 0; i < partGoodParam.size(); i++) {
                        mGoods = partGoodParam.get(i);
                        HashMap goodMap = mGoods.getParameterMap();
                        Object pamount = goodMap.get("amt");
                        Integer pchipsD;
                        if(curCoinType == 0){
                        	 // The value must be present and parse as an int, otherwise toString
                        	 // or Integer.valueOf throws and nothing is drawn.
                        	 pchipsD = Integer.valueOf(goodMap.get("pchips").toString());
                        }else{
                        	 pchipsD = Integer.valueOf(goodMap.get("pcoins").toString());
                        }
                        String pchips = format(pchipsD);
                        
                        String str = String.format(basicStr, pamount,pchips);
                        if (landFlag) {
                                // Even indexes go to the first column and odd ones to the second:
                                // goods 0, 1, 2 give goods 0 and 2 in text1 and good 1 in text2.
                                if ((i % 2) == 0)

                                {
                                        text1SB.append(str);
                                        text2SB.append("\n");
                                } else {
                                        text2SB.append(str);
                                        text2SB.append("\n");
                                }
                        } else {
                                text1SB.append(str);
                                text2SB.append("\n");
                        }

                }
                if (landFlag) {
                        // Html.fromHtml turns the font tags into styled text.
                        productTv1.setText(Html.fromHtml(text1SB.toString()));
                        productTv2.setText(Html.fromHtml(text2SB.toString()));
                } else {
                        productTv1.setText(Html.fromHtml(text1SB.toString()));

                }
                

        }
        
        /**
         * 转化数值为带单位的字符串
         * @param number
         * @return
         */
        public  String format(Integer number) {
                int size = 0;
                String[] suffix = new String[] { "K", "M", "B", "T" };
                // log10 of 0 is negative infinity, so zero skips it and keeps size 0; a negative
                // number gives NaN, which casts to 0, so negatives come back unchanged.
                if (number != 0) {
                         size= size = (int) Math.log10(number);

                }
                
                if (size >= 3) {
                        while (size % 3 != 0) {
                                size =size- 1;
                        }
                }
                double notation = Math.pow(10, size);
                // An Integer stays below 10^10, so size is at most 9 and the suffix index at most
                // 2.
                return (size >= 3) ? new StringBuilder().append(
                                Math.round((number / notation) * 100) / 100.0)
                                .append(suffix[(size / 3) - 1]).toString()
                                : new StringBuilder().append(number).toString();
        }

        /**
         * 获取当前商品信息回调
         */
        public void onCallback(List<Goods> param) {
                // Replaces any earlier text in the views with the newly filtered list.
                goodParam = param;
                partGoodParam = LanveriaPayDView.filterGoodList(goodParam, curCoinType);
                setDesc();

        }



        /** 
         * 设置筹码还是金币的筛选
         */
        public void setFilter(int type){
                // Filters the list saved by onCallback again instead of fetching; the type also
                // changes which value setDesc reads.
                curCoinType = type;
                partGoodParam = LanveriaPayDView.filterGoodList(goodParam, type);
                setDesc();
        }

        /**
         * 支付成功回调
         */
        @Override
        public void onPaySuccess(LanveriaPayResultCodes code, String resultCode) {
                // The button change is posted to the UI thread because views must be changed
                // there; the forward on the next statement runs on the calling thread without
                // waiting for it.
                mContext.runOnUiThread(new Runnable() {
                        
                        @Override
                        public void run() {
                                chuzhiButton.setEnabled(true);
                        }
                });
                mLanveriaPayResultCallback.onPaySuccess(code, resultCode);
        }

        /**
         * 支付失败回调
         */
        @Override
        public void onPayFailure(LanveriaPayResultCodes code, String resultCode) {
                // Same steps as success: re-enable on the UI thread, then forward.
                mContext.runOnUiThread(new Runnable() {
                        
                        @Override
                        public void run() {
                                chuzhiButton.setEnabled(true);
                        }
                });
                mLanveriaPayResultCallback.onPayFailure(code, resultCode);
        }

        /**
         * 创建订单回调
         */
        @Override
        public void onOrderCreated(String orderId, String paymodel,HashMap<?, ?> paramsMap) {
                // Forwarded only; the button stays disabled until a success or failure result
                // arrives.
                mLanveriaPayResultCallback.onOrderCreated(orderId, paymodel, paramsMap);
        }
        
}
