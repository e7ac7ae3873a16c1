/*
 * Shows the payment center web page full screen. onCreate inflates the layout, sends the back
 * button to this activity's onClick, and adds a WebPayFragment under the tag "webpay" only when no
 * fragment with that tag is found. A recreated activity therefore reuses the restored fragment and
 * reports the entry scene only once. A back press goes to the fragment's web view first.
 */
package com.lanveria.bigtwopoker.activity.morepay;

import android.os.Bundle;
import android.view.View;

import com.lanveria.bigtwopoker.ButtonTouchStateListener;
import com.lanveria.bigtwopoker.activity.BaseActivity;
import com.lanveria.bigtwopoker.net.php.request.PaySceneRequest;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.cdd.R;

/**
 * 更多支付方式: 整页显示支付中心网页 (WebPayFragment). extra "from" 是进入的场景, 打开时上报.
 */
public class FortumoPayActivity extends BaseActivity {

	private WebPayFragment webPay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fortumo_pay);
		View back = findViewById(R.id.bt_pay_back);
		ButtonTouchStateListener.$(back);
		back.setOnClickListener(this);
		webPay = (WebPayFragment) getSupportFragmentManager().findFragmentByTag("webpay");
		if (webPay == null) {
			webPay = new WebPayFragment();
			getSupportFragmentManager().beginTransaction().add(R.id.pay_frame, webPay, "webpay").commit();
			int from = getIntent().getIntExtra("from", 0);
			// The scene comes from the "from" extra, or 0 when the intent lacks it.
			new PaySceneRequest(0, null, from, null).execute();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bt_pay_back) {
			finish();
			Util.overridePendingTransitionClose(this);
		}
	}

	@Override
	public void onBackPressed() {
		// The activity closes only when webViewBack returns false, that is, when the page did not
		// take the back step.
		if (!webPay.webViewBack()) {
			super.onBackPressed();
		}
	}
}
