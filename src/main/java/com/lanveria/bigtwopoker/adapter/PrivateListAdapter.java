/*
 * Binds each Room to a private_room_item row with its id, type, name, base chip, head count and
 * password flag. Rows are reused through convertView and every field is rewritten, so a recycled
 * row keeps nothing from its last room. The list is read directly without locking.
 */
package com.lanveria.bigtwopoker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanveria.bigtwopoker.bean.Room;
import com.lanveria.bigtwopoker.net.Config;
import com.lanveria.cdd.R;

import java.util.List;

/**
 * 私人房列表, 列与 hall_private_content 的表头一致; 游戏类型 1 不显示房间类型列
 */
public class PrivateListAdapter extends BaseAdapter {

	private final Context context;
	private final List<Room> list;

	public PrivateListAdapter(Context context, List<Room> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.private_room_item, parent, false);
		}
		Room room = list.get(position);
		((TextView) convertView.findViewById(R.id.item_room_id)).setText(String.valueOf(room.roomId));
		TextView type = (TextView) convertView.findViewById(R.id.item_room_type);
		// The type column is hidden when Config.getGameType() is 1, but its text is still set
		// below.
		type.setVisibility(Config.getGameType() == 1 ? View.GONE : View.VISIBLE);
		// roomType 1 shows the cdd label, and any other value shows the dld label.
		type.setText(room.roomType == 1 ? R.string.app_room_type_cdd : R.string.app_room_type_dld);
		((TextView) convertView.findViewById(R.id.item_room_name)).setText(room.roomName);
		((TextView) convertView.findViewById(R.id.item_room_basechip)).setText(String.valueOf(room.baseChip));
		((TextView) convertView.findViewById(R.id.item_room_usercount)).setText(room.userCount + "/4");
		((TextView) convertView.findViewById(R.id.item_room_pwd)).setText(room.hasPassWord == 1 ? R.string.app_room_pwd_yes
				: R.string.app_room_pwd_no);
		return convertView;
	}
}
