/*
 * Binds each Game to a hall_game_item cell showing the name, the base chip and carry requirement
 * formatted by Util.numbertostring, and the online count. The "new" badge shows only when bNew is
 * 1. getCount and getItem lock on the games list itself, which helps only if code that changes the
 * list holds the same lock. Cells are reused through convertView, and every field is set each
 * time, so a reused cell shows none of its old data.
 */
package com.lanveria.bigtwopoker.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.bean.Game;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.cdd.R;

import java.util.List;

/**
 * 大厅房间格子: 场次名、底注、携带要求、在线人数, 新场次带 "新" 标记
 */
public class HallGameAdapter extends BaseAdapter {

	private final List<Game> games;
	private int matchOpen;
	private String matchTimeRange;

	public HallGameAdapter(List<Game> games) {
		this.games = games;
	}

	/** 比赛的开放状态和时间段, 跟着大厅一起保存 */
	public void setMatchData(int open, String range) {
		matchOpen = open;
		matchTimeRange = range;
	}

	@Override
	public int getCount() {
		synchronized (games) {
			return games.size();
		}
	}

	@Override
	public Object getItem(int position) {
		synchronized (games) {
			return games.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.hall_game_item, parent, false);
		}
		Game game = (Game) getItem(position);
		((TextView) convertView.findViewById(R.id.game_name)).setText(game.spaceName);
		((TextView) convertView.findViewById(R.id.game_basechip)).setText(App.res.getString(R.string.app_game_basechip,
				Util.numbertostring(game.value)));
		((TextView) convertView.findViewById(R.id.game_require)).setText(App.res.getString(R.string.app_game_require,
				Util.numbertostring(game.require)));
		((TextView) convertView.findViewById(R.id.game_online)).setText(App.res.getString(R.string.app_game_online,
				game.onlinenums));
		// GONE, unlike INVISIBLE, also frees the badge's space when the game isn't new.
		convertView.findViewById(R.id.game_new).setVisibility(game.bNew == 1 ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
