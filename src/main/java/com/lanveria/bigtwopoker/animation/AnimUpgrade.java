/*
 * Builds the level-up effect as one animation tree. A number image shrinks first. Then a burst
 * runs in parallel: a white highlight, fireworks and star particles, a looping radial glow, and a
 * second number scale followed by the upgrade and level images shown together. The images that
 * never remove themselves are ended by a timer, so callers only add the returned animation.
 */
package com.lanveria.bigtwopoker.animation;

import android.graphics.Point;

import com.lanveria.bigtwopoker.engine.Animation;
import com.lanveria.bigtwopoker.engine.SequenceUIAnimation;
import com.lanveria.bigtwopoker.engine.SpawnUIAnimation;
import com.lanveria.bigtwopoker.engine.Timer;
import com.lanveria.bigtwopoker.engine.UIAnimation;
import com.lanveria.bigtwopoker.engine.UIView;
import com.lanveria.bigtwopoker.engine.action.Action;
import com.lanveria.bigtwopoker.engine.action.ScaleAction;
import com.lanveria.bigtwopoker.engine.particle.FireworksParticle;
import com.lanveria.bigtwopoker.engine.particle.StartParticle;
import com.lanveria.bigtwopoker.util.ConfigUtil;
import com.lanveria.cdd.R;

import java.util.List;

public class AnimUpgrade {
	private AnimUpgrade() {
	}

	/**
	 * 获取升级动画
	 */
	public static UIAnimation $() {
		int[] upnum2 = new int[] {R.drawable.up_num2};
		SequenceUIAnimation sequenceUIAnimation = new SequenceUIAnimation();

		// Anchor point is the screen centre moved up by ConfigUtil.getHeight(50) and left by
		// ConfigUtil.getWidth(30); the number, glow and highlight all draw here.
		Point p = ConfigUtil.getScreenCenter();
		p.y -= ConfigUtil.getHeight(50);
		p.x -= ConfigUtil.getWidth(30);

		// 数字-0.3秒缩小 1.0->0.45
		Animation<UIView.Res> bgAnimation = new Animation<UIView.Res>(0.3f, UIView.Res.$(upnum2));
		final UIAnimation animation1 = new UIAnimation(p, bgAnimation);
		Action action = ScaleAction.$(1.0f, 1.0f, 0.45f, 0.45f, 0.3f);
		animation1.action(action);

		// upgrade-0.5秒显示
		int[] upexp = new int[] {R.drawable.up_exp};
		Animation<UIView.Res> animation = new Animation<UIView.Res>(0.5f, UIView.Res.$(upexp));
		// p1 is a copy, so moving it 40 down leaves p untouched; p3 is then 100 above p1, which is
		// 60 above the anchor.
		Point p1 = new Point(p);
		p1.y += ConfigUtil.getHeight(40);
		final UIAnimation animation2 = new UIAnimation(p1, animation);
		animation2.setAutoRemove(false);

		// 等级文字-0.5秒显示
		int resId = getRes();
		int[] res = new int[] {resId};
		Animation<UIView.Res> expupgradeAnimation = new Animation<UIView.Res>(0.5f, UIView.Res.$(res));
		Point p3 = new Point(p1);
		p3.y -= ConfigUtil.getHeight(100);
		final UIAnimation animation3 = new UIAnimation(p3, expupgradeAnimation);
		animation3.setAutoRemove(false);

		// 数字-0.3秒放大 0.45->0.65
		Animation<UIView.Res> bgAnimation2 = new Animation<UIView.Res>(0.3f, UIView.Res.$(upnum2));
		final UIAnimation animation4 = new UIAnimation(p, bgAnimation2);
		action = ScaleAction.$(0.45f, 0.45f, 0.65f, 0.65f, 0.3f);
		animation4.action(action);

		// 数字放大后同时显示upgrade和等级
		SequenceUIAnimation as = new SequenceUIAnimation();
		SpawnUIAnimation sp = new SpawnUIAnimation();
		sp.addAnims(animation2, animation3);
		as.addAnims(animation4, sp);

		// 背景光旋转
		Animation<UIView.Res> ringAnimation2 = new Animation<UIView.Res>(0.3f, UIView.Res
				.$(new int[] {R.drawable.up_radial03, R.drawable.up_radial04}));
		final UIAnimation animation5 = new UIAnimation(p, ringAnimation2);
		animation5.setAutoRemove(false);
		// With auto-remove off and looping on, this glow has no end of its own; only the timed
		// task below stops it.
		animation5.setLoopping(true);

		// 中心白色亮点
		Animation<UIView.Res> upRadialAnimation = new Animation<UIView.Res>(0.2f, UIView.Res.$(new int[] {
				R.drawable.up_whitecircle, R.drawable.up_whitelight}));
		UIAnimation animation6 = new UIAnimation(p, upRadialAnimation);

		// 烟花粒子
		SpawnUIAnimation as1 = new SpawnUIAnimation();
		List<UIAnimation> array = FireworksParticle.$();
		List<UIAnimation> starAnimations = StartParticle.$();
		array.addAll(starAnimations);
		// Index 0 puts the white highlight ahead of the particles in the list handed to the spawn
		// group.
		array.add(0, animation6);
		as1.addAnims(array, animation5, as);
		// The 0.3 s shrink must finish before the parallel burst starts, so the upgrade and level
		// images appear only after 0.3 s of shrinking plus 0.3 s of growing.
		sequenceUIAnimation.addAnims(animation1, as1);

		// 定时取消动画
		Timer.Task task = new Timer.Task() {
			@Override
			public void run() {
				animation3.setFinished(true);
				animation2.setFinished(true);
				animation5.setFinished(true);
			}
		};
		// The task is scheduled when this method runs, not when the returned animation is added;
		// it ends animation2, animation3 and animation5, the three with auto-remove off.
		Timer.schedule(task, 2.5f);
		return sequenceUIAnimation;
	}

	private static int getRes() {
		return 0;
	}
}
