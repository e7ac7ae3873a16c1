/*
 * Shows a dialog fragment listing VIP privileges, each rendered as an HTML snippet in a WebView
 * row, with a close button and a button that opens the market screen on its VIP tab. onCreateView
 * inflates a title-less layout; onActivityCreated then wires the buttons, labels the market button
 * as renew or become-VIP from the player's VIP status, and fills list from VipUtil.getTeQuanDes
 * before attaching the adapter.
 */
package com.lanveria.bigtwopoker.dialog;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.bigtwopoker.util.VipUtil;
import com.lanveria.cdd.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class VipTeQuanDialog extends DialogFragment implements View.OnClickListener{

	Button bt_close, bt_vipmarket;
	ListView listView;
	WebAdapter adapter;
	LayoutInflater inflater;
	List<String> list = new ArrayList<String>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		// The title feature is requested here, before the dialog's content is set, since
		// requestWindowFeature must come before content is added.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable());
		View view = inflater.inflate(R.layout.vip_tequan_dlg, null);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		adapter = new WebAdapter();
		bt_close = (Button) getView().findViewById(R.id.bt_close);
		bt_vipmarket = (Button) getView().findViewById(R.id.bt_vip);
		listView = (ListView) getView().findViewById(R.id.listView);
		bt_close.setOnClickListener(this);
		bt_vipmarket.setOnClickListener(this);
		if(Me.getInstance().getVipInfo().isVipUser() || Me.getInstance().getVipInfo().isExpiredVipUser()){
			bt_vipmarket.setText(App.res.getString(R.string.xufeivip));
		} else {
			bt_vipmarket.setText(App.res.getString(R.string.bevip));
		}
		List<String> l = VipUtil.getTeQuanDes();
		// A null description list leaves list empty and the ListView without an adapter.
		if( l != null ) {
			list.addAll(VipUtil.getTeQuanDes());
			listView.setAdapter(adapter);
		}
		Log.d(this, "特权列表：" + list.size());
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_close:
			dismiss();
		break;
		case R.id.bt_vip:
			MobclickAgent.onEvent(getActivity(), "vip_introduction_page");
			// The market activity class comes from Util.getMarketClass; the "selected" extra of
			// "vip" is passed to it.
			Class clz = Util.getMarketClass();
			Intent intent = new Intent(getActivity(), clz);
			Bundle bundle = new Bundle();
			bundle.putString("selected", "vip");
			intent.putExtras(bundle);
			startActivity(intent);
			Util.overridePendingTransitionOpen(getActivity());
			break;
		}
	}


	/**
	 * Serves the HTML strings in list; getItem and getItemId are placeholders, and each row reuses
	 * its convertView but reloads its WebView every time it is bound.
	 */
	class WebAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			return list==null?0:list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}
	
		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null) {
				convertView = inflater.inflate(R.layout.vip_tequan_content, null);
			}
			WebView web = (WebView) convertView.findViewById(R.id.webView);
			WebSettings ws = web.getSettings();
			ws.setJavaScriptEnabled(true);
			ws.setLoadsImagesAutomatically(true);
			ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
			
			// A fully transparent WebView background lets the dialog's own background show behind
			// the HTML.
			web.setBackgroundColor(Color.argb(0, 0, 0, 0));
			
			// Loads the snippet directly as UTF-8 HTML with no base URL.
			web.loadDataWithBaseURL(null, list.get(position), "text/html", "UTF-8", null);
			
			return convertView;
		}
		
	}
}
