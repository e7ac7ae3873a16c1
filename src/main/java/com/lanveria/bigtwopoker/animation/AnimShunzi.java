/*
 * Builds the three layered animations for a straight: a 15-frame burst centred on the screen, a
 * 10-frame column and a single still caption. The column and the caption are centred on
 * UserManager.CENTER. The caption is created hidden and a Timer shows it after half a second. $()
 * builds all three fresh on each call and returns them in a fixed order: burst, column, caption.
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
 * 出牌动画以及牌型动画 顺子
 * 
 * 
 */

public class AnimShunzi {

	private AnimShunzi() {
	}

	private static UIAnimation xin() {
		List<UIView.Res> list = new ArrayList<UIView.Res>();
		int id = 0;
		// Frames ani_shunzi_xin1 to ani_shunzi_xin15 are looked up by name at runtime, and each
		// lasts 0.1, so the burst runs for 1.5. A name with no matching drawable gives id 0 from
		// getIdentifier.
		for (int i = 1; i <= 15; i++) {
			id = Game.res.getIdentifier("ani_shunzi_xin" + i, "drawable",
					Game.app.getPackageName());
			list.add(UIView.Res.$(id));
		}
		Animation<UIView.Res> ani = new Animation<UIView.Res>(0.1f, list);
		// Centres the burst on the whole screen. For example, a screen width of 800 and a scaled
		// width of 100 give x = (800-100)/2 = 350; y is found the same way from the heights.
		UIAnimation uiani = new UIAnimation((ConfigUtil.screenWidth-ConfigUtil.getWidth(97))/2, (ConfigUtil.screenHeight-ConfigUtil.getHeight(90))/2, ConfigUtil.getWidth(97), ConfigUtil.getHeight(90), ani);
		return uiani;
	}

	private static UIAnimation zhuzi() {
		List<UIView.Res> list = new ArrayList<UIView.Res>();
		int id = 0;
		for (int i = 1; i <= 10; i++) {
			id = Game.res.getIdentifier("ani_shunzi_zhu" + i, "drawable",
					Game.app.getPackageName());
			list.add(UIView.Res.$(id));
		}
		Animation<UIView.Res> ani = new Animation<UIView.Res>(0.1f, list);
		UIAnimation uiani = new UIAnimation(0, (ConfigUtil.screenHeight-ConfigUtil.getHeight(157))/2, ConfigUtil.getWidth(87), ConfigUtil.getHeight(157), ani);
		// The x of 0 passed to the constructor is only a placeholder, replaced here so the column
		// centres on UserManager.CENTER. For example, with CENTER 400 and width 87, x = 400 - 43.5
		// = 356.5.
		uiani.setX(UserManager.CENTER-uiani.getWidth()/2.0f);
		return uiani;
	}

	private static UIAnimation zi() {
		Animation<UIView.Res> ani = new Animation<UIView.Res>(0.5f,
				new UIView.Res[]{UIView.Res.$(R.drawable.ani_shunzi_zi)});
		final UIAnimation uiani = new UIAnimation(0, (ConfigUtil.screenHeight-ConfigUtil.getHeight(55))/2, ConfigUtil.getWidth(95), ConfigUtil.getHeight(55), ani);
		uiani.setX(UserManager.CENTER-uiani.getWidth()/2.0f);
		// The caption starts hidden and the timer shows it after 0.5, so it appears partway
		// through the burst.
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
		UIAnimation xin = xin();
		UIAnimation zhuzi = zhuzi();
		UIAnimation zi = zi();
		list.add(xin);
		list.add(zhuzi);
		list.add(zi);
		return list;
	}

}
