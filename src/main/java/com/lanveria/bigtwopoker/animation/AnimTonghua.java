package com.lanveria.bigtwopoker.animation;

import com.lanveria.bigtwopoker.engine.Animation;
import com.lanveria.bigtwopoker.engine.UIAnimation;
import com.lanveria.bigtwopoker.engine.UIView;
import com.lanveria.bigtwopoker.engine.action.ScaleAction;
import com.lanveria.bigtwopoker.manager.UserManager;
import com.lanveria.bigtwopoker.util.ConfigUtil;
import com.lanveria.cdd.R;

/**
 * 出牌动画以及牌型动画 同花; AnimTonghuashun plays it first.
 */
public class AnimTonghua {

	private AnimTonghua() {
	}

	/**
	 * One image, centred on UserManager.CENTER above the middle of the table, grows from half size
	 * in 0.3 s and is held for 1.5 s in all.
	 */
	public static UIAnimation $() {
		UIAnimation uiani = new UIAnimation(0, ConfigUtil.getMidY(120) - ConfigUtil.getHeight(60), ConfigUtil.getWidth(200), ConfigUtil.getHeight(120), new Animation<UIView.Res>(1.5f,
				new UIView.Res[]{UIView.Res.$(R.drawable.ani_tonghua)}));
		uiani.setX(UserManager.CENTER-uiani.getWidth()/2.0f);
		uiani.action(ScaleAction.$(0.5f, 0.5f, 1f, 1f, 0.3f));
		return uiani;
	}
}
