/*
 * Builds a burst of ten star sprites around a point above the screen centre and returns them as a
 * list for the caller to run. Every star uses the same single-frame star image and gets its own
 * start point, size and MoveTo target. Each star runs a Parallel of that move, a Forever-wrapped
 * 360-degree RotateBy, and a FadeOut passed through a Delay. One listener on the first star's
 * MoveTo marks all ten stars finished, so the whole burst ends at one moment rather than star by
 * star.
 */
package com.lanveria.bigtwopoker.engine.particle;

import android.graphics.Point;

import com.lanveria.bigtwopoker.engine.Animation;
import com.lanveria.bigtwopoker.engine.UIAnimation;
import com.lanveria.bigtwopoker.engine.UIView;
import com.lanveria.bigtwopoker.engine.action.Action;
import com.lanveria.bigtwopoker.engine.action.Delay;
import com.lanveria.bigtwopoker.engine.action.FadeOut;
import com.lanveria.bigtwopoker.engine.action.Forever;
import com.lanveria.bigtwopoker.engine.action.MoveTo;
import com.lanveria.bigtwopoker.engine.action.OnActionCompleted;
import com.lanveria.bigtwopoker.engine.action.Parallel;
import com.lanveria.bigtwopoker.engine.action.RotateBy;
import com.lanveria.bigtwopoker.util.ConfigUtil;
import com.lanveria.cdd.R;

import java.util.ArrayList;
import java.util.List;

public class StartParticle {
	/**
	 * The class is used only through the static $() factory.
	 */
	private StartParticle() {

	}

	/**
	 * 创建五角星动画
	 */
	public static List<UIAnimation> $() {
		List<UIAnimation> anims = new ArrayList<UIAnimation>();
		// The array is final so the anonymous completion listener below can capture it and reach
		// every star after the method returns; the list and the array hold the same ten objects.
		final UIAnimation[] anim = new UIAnimation[10];
		Point center = ConfigUtil.getScreenCenter();
		// Lifts the burst origin by a screen-scaled 50 units; the per-star offsets below are raw
		// numbers not passed through ConfigUtil, while the sizes are.
		center.y -= ConfigUtil.getHeight(50);
		for (int i = 0; i < anim.length; i++) {
			Animation<UIView.Res> res = new Animation<UIView.Res>(0.1f, new UIView.Res[] { UIView.Res.$(R.drawable.up_star) });
			anim[i] = new UIAnimation(0, 0, 0, 0, res);
			// With auto-remove off, ending each star is left to the setFinished calls in the
			// listener below.
			anim[i].setAutoRemove(false);
			anims.add(anim[i]);
		}

		// Star 0 starts 150 left of and 60 above the origin and moves to 250 left and 160 above, a
		// shift of (-100, -100); at 120 scaled units it is the second largest star.
		anim[0].setPoint(new Point(center.x - 150, center.y - 60));
		// the first star's move ends all the stars
		MoveTo firstTo = MoveTo.$(center.x - 250, center.y - 160, 1.5f);
		RotateBy rotateBy = RotateBy.$(360f, 1.5f);
		Forever forever = Forever.$(rotateBy);
		FadeOut fadeOut = FadeOut.$(1f);
		// The FadeOut is handed to Delay with 0.5, so its start is offset from the move and
		// rotation running beside it in the Parallel.
		Delay delay = Delay.$(fadeOut, 0.5f);
		// The argument order differs from the other stars, with the move last here and first
		// elsewhere; the same three kinds of action are combined.
		Parallel parallel = Parallel.$(forever, delay, firstTo);
		anim[0].action(parallel);
		anim[0].setWidth(ConfigUtil.getWidth(120));
		anim[0].setHeight(ConfigUtil.getHeight(120));

		anim[1].setPoint(new Point(center.x - 120, center.y - 60));
		// Each remaining star repeats the pattern with fresh action objects and changes only its
		// start point, target and size; for example, star 1 moves from (-120, -60) to (-200, -130)
		// relative to the origin.
		MoveTo to = MoveTo.$(center.x - 200, center.y - 130, 2.5f);
		rotateBy = RotateBy.$(360f, 1.5f);
		forever = Forever.$(rotateBy);
		fadeOut = FadeOut.$(1f);
		delay = Delay.$(fadeOut, 0.5f);
		parallel = Parallel.$(to, forever, delay);
		anim[1].action(parallel);
		anim[1].setWidth(ConfigUtil.getWidth(50));
		anim[1].setHeight(ConfigUtil.getHeight(50));

		anim[2].setPoint(new Point(center.x - 200, center.y - 10));
		to = MoveTo.$(center.x - 250, center.y - 20, 2.5f);
		rotateBy = RotateBy.$(360f, 1.5f);
		forever = Forever.$(rotateBy);
		fadeOut = FadeOut.$(1f);
		delay = Delay.$(fadeOut, 0.5f);
		parallel = Parallel.$(to, forever, delay);
		anim[2].action(parallel);
		anim[2].setWidth(ConfigUtil.getWidth(60));
		anim[2].setHeight(ConfigUtil.getHeight(60));

		anim[3].setPoint(new Point(center.x + 100, center.y - 50));
		to = MoveTo.$(center.x + 150, center.y - 110, 2.5f);
		rotateBy = RotateBy.$(360f, 1.5f);
		forever = Forever.$(rotateBy);
		fadeOut = FadeOut.$(1f);
		delay = Delay.$(fadeOut, 0.5f);
		parallel = Parallel.$(to, forever, delay);
		anim[3].action(parallel);
		anim[3].setWidth(ConfigUtil.getWidth(60));
		anim[3].setHeight(ConfigUtil.getHeight(60));

		anim[4].setPoint(new Point(center.x + 150, center.y - 100));
		to = MoveTo.$(center.x + 200, center.y - 160, 2.5f);
		rotateBy = RotateBy.$(360f, 1.5f);
		forever = Forever.$(rotateBy);
		fadeOut = FadeOut.$(1f);
		delay = Delay.$(fadeOut, 0.5f);
		parallel = Parallel.$(to, forever, delay);
		anim[4].action(parallel);
		anim[4].setWidth(ConfigUtil.getWidth(50));
		anim[4].setHeight(ConfigUtil.getHeight(50));

		anim[5].setPoint(new Point(center.x + 80, center.y - 20));
		to = MoveTo.$(center.x + 250, center.y - 40, 2.5f);
		rotateBy = RotateBy.$(360f, 1.5f);
		forever = Forever.$(rotateBy);
		fadeOut = FadeOut.$(1f);
		delay = Delay.$(fadeOut, 0.5f);
		parallel = Parallel.$(to, forever, delay);
		anim[5].action(parallel);
		anim[5].setWidth(ConfigUtil.getWidth(100));
		anim[5].setHeight(ConfigUtil.getHeight(100));

		anim[6].setPoint(new Point(center.x + 50, center.y + 20));
		to = MoveTo.$(center.x + 100, center.y + 30, 2.5f);
		rotateBy = RotateBy.$(360f, 1.5f);
		forever = Forever.$(rotateBy);
		fadeOut = FadeOut.$(1f);
		delay = Delay.$(fadeOut, 0.5f);
		parallel = Parallel.$(to, forever, delay);
		anim[6].action(parallel);
		anim[6].setWidth(ConfigUtil.getWidth(60));
		anim[6].setHeight(ConfigUtil.getHeight(60));

		anim[7].setPoint(new Point(center.x + 150, center.y + 100));
		to = MoveTo.$(center.x + 250, center.y + 160, 2.5f);
		rotateBy = RotateBy.$(360f, 1.5f);
		forever = Forever.$(rotateBy);
		fadeOut = FadeOut.$(1f);
		delay = Delay.$(fadeOut, 0.5f);
		parallel = Parallel.$(to, forever, delay);
		anim[7].action(parallel);
		anim[7].setWidth(ConfigUtil.getWidth(60));
		anim[7].setHeight(ConfigUtil.getHeight(60));

		anim[8].setPoint(new Point(center.x + 100, center.y + 80));
		to = MoveTo.$(center.x + 150, center.y + 120, 2.5f);
		rotateBy = RotateBy.$(360f, 1.5f);
		forever = Forever.$(rotateBy);
		fadeOut = FadeOut.$(1f);
		delay = Delay.$(fadeOut, 0.5f);
		parallel = Parallel.$(to, forever, delay);
		anim[8].action(parallel);
		anim[8].setWidth(ConfigUtil.getWidth(60));
		anim[8].setHeight(ConfigUtil.getHeight(60));

		// Star 9 is the largest at 150 scaled units; it starts at (-150, +30) and drifts out to
		// (-250, +60).
		anim[9].setPoint(new Point(center.x - 150, center.y + 30));
		to = MoveTo.$(center.x - 250, center.y + 60, 2.5f);
		rotateBy = RotateBy.$(360f, 1.5f);
		forever = Forever.$(rotateBy);
		fadeOut = FadeOut.$(1f);
		delay = Delay.$(fadeOut, 0.5f);
		parallel = Parallel.$(to, forever, delay);
		anim[9].action(parallel);
		anim[9].setWidth(ConfigUtil.getWidth(150));
		anim[9].setHeight(ConfigUtil.getHeight(150));

		// The listener is attached after every star is configured and sets finished on all ten
		// through the captured array, including stars whose own moves have not completed.
		firstTo.setCompletionListener(new OnActionCompleted() {
			@Override
			public void completed(Action action) {
				for (int i = 0; i < anim.length; i++) {
					anim[i].setFinished(true);
				}
			}
		});
		// Returns the stars in index order, star 0 first; these are the same objects the listener
		// will mark finished.
		return anims;
	}
}
