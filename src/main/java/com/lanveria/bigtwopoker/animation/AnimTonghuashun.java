/*
 * Builds the straight-flush animations. Two package-private factories make a 15-frame burst and a
 * caption that stays hidden for its first half second. $() returns three pieces in order: the
 * flush animation from AnimTonghua.$(), the burst and the caption. AnimTiezhi reuses the burst.
 */
package com.lanveria.bigtwopoker.animation;

import com.lanveria.bigtwopoker.engine.Animation;
import com.lanveria.bigtwopoker.engine.Game;
import com.lanveria.bigtwopoker.engine.Timer;
import com.lanveria.bigtwopoker.engine.UIAnimation;
import com.lanveria.bigtwopoker.engine.UIView;
import com.lanveria.bigtwopoker.manager.UserManager;
import com.lanveria.bigtwopoker.util.ConfigUtil;
import com.lanveria.cdd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 出牌动画以及牌型动画 同花顺
 * 
 * 
 */

public class AnimTonghuashun {

	private AnimTonghuashun() {
	}

	/**
	 * The burst has 15 frames of 0.1 each. It is 307 by 269 scaled units, with y from getMidY(269)
	 * and x centred on UserManager.CENTER.
	 */
	static UIAnimation xin() {
		List<UIView.Res> list = new ArrayList<UIView.Res>();
		for (int i = 1; i <= 15; i++) {
			int id = Game.res.getIdentifier("ani_tonghuashun_xin" + i, "drawable",
					Game.app.getPackageName());
			list.add(UIView.Res.$(id));
		}
		Animation<UIView.Res> ani = new Animation<UIView.Res>(0.1f, list);
		UIAnimation uiani = new UIAnimation(0, ConfigUtil.getMidY(269), ConfigUtil.getWidth(307), ConfigUtil.getHeight(269), ani);
		uiani.setX(UserManager.CENTER-uiani.getWidth()/2.0f);
		return uiani;
	}

	static UIAnimation zi() {
		final UIAnimation uiani = new UIAnimation(0, ConfigUtil.getMidY(42), ConfigUtil.getWidth(118), ConfigUtil.getHeight(42), new Animation<UIView.Res>(1f, 
				new UIView.Res[]{UIView.Res.$(R.drawable.ani_tonghuashun_zi)}));
		uiani.setX(UserManager.CENTER-uiani.getWidth()/2.0f);
		// The caption is hidden until the timer shows it after 0.5, so it appears over the running
		// burst.
		uiani.setVisible(false);
		Timer.schedule(new Timer.Task() {
			@Override
			public void run() {
				uiani.setVisible(true);
			}
		}, 0.5f);
		return uiani;
	}

	public static List<UIAnimation> $() {
		List<UIAnimation> list = new ArrayList<UIAnimation>();
		// The flush animation comes first in the list, followed by this class's burst and caption.
		UIAnimation tonghua = AnimTonghua.$();
		UIAnimation txs = xin();
		UIAnimation zis = zi();
		list.add(tonghua);
		list.add(txs);
		list.add(zis);
		return list;
	}

}
