/*
 * Shows one string per row. The usercoin_item layout's root is cast straight to TextView, so that
 * layout must be a single TextView. Rows are reused through convertView, and the text is replaced
 * each time.
 */
package com.lanveria.bigtwopoker.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanveria.cdd.R;

/**
 * 金币信息列表, 每行一条文字
 */
public class UserCoinInfoAdapter extends BaseAdapter {

	private final String[] strings;

	public UserCoinInfoAdapter(String[] strings) {
		this.strings = strings;
	}

	@Override
	public int getCount() {
		return strings.length;
	}

	@Override
	public Object getItem(int position) {
		return strings[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.usercoin_item, parent, false);
		}
		((TextView) convertView).setText(strings[position]);
		return convertView;
	}
}
