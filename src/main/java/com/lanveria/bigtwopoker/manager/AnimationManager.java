package com.lanveria.bigtwopoker.manager;

import com.lanveria.bigtwopoker.engine.Manager;
import com.lanveria.bigtwopoker.engine.Stage;
import com.lanveria.bigtwopoker.engine.UIAnimation;

import java.util.List;

/**
 * 动画管理: 牌型动画、互动道具动画、升级动画都交给这里绘制。
 * An animation leaves the list by itself once it has finished (UIAnimation.setFinished calls remove()).
 */
public class AnimationManager extends Manager {

	public AnimationManager(Stage stage) {
		super(stage);
	}

	public void addAnimation(UIAnimation animation) {
		addView(animation);
	}

	/**
	 * The animations of one effect play together, drawn in their layer order.
	 */
	public void addAnimation(List<UIAnimation> animations) {
		addViews(animations);
	}
}
