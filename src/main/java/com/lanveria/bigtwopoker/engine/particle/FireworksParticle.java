/*
 * Builds a one-shot firework burst of 1200 small circle particles. Each particle is placed
 * randomly inside an elliptical cloud around a point offset from the screen centre. It is given a
 * move outward from that point and a fade-out that ends when the move ends, and is wrapped in a
 * ParticleUIView that runs both together. The completion listener marks each view finished, and
 * the caller receives the views to draw.
 */
package com.lanveria.bigtwopoker.engine.particle;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.lanveria.bigtwopoker.engine.UIAnimation;
import com.lanveria.bigtwopoker.engine.action.Action;
import com.lanveria.bigtwopoker.engine.action.Delay;
import com.lanveria.bigtwopoker.engine.action.FadeOut;
import com.lanveria.bigtwopoker.engine.action.MoveTo;
import com.lanveria.bigtwopoker.engine.action.OnActionCompleted;
import com.lanveria.bigtwopoker.engine.action.Parallel;
import com.lanveria.bigtwopoker.util.ConfigUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class FireworksParticle extends Particle {

	private Paint paint;
	private float size;
	/**
	 * The constructor is private, so particles are made only through $.
	 */
	private FireworksParticle() {
		paint = new Paint();

		paint.setStyle(Paint.Style.FILL_AND_STROKE);
	}

	@Override
	public void setColor(int color) {
		super.setColor(color);

		// The paint colour is kept in step with the particle colour so that draw uses it.
		paint.setColor(getColor());
	}

	public static List<UIAnimation> $() {
		float m = 20f;
		float yM = 200f;
		Point center = ConfigUtil.getScreenCenter();
		// The burst centre is shifted up and left of the screen centre by amounts scaled through
		// ConfigUtil.
		center.y -= ConfigUtil.getHeight(50);
		center.x -= ConfigUtil.getWidth(30);

		List<UIAnimation> actions = new ArrayList<UIAnimation>();
		int size = 1200;

		// Seeding with the current time makes each burst's layout different.
		Random rand = new Random(System.currentTimeMillis());
		for (int i = 0; i < size; i++) {
			FireworksParticle particle = new FireworksParticle();
			particle.size = makeRange(rand, 2f, 4f);
			particle.setColor(makeColor(rand));
			// yx falls within 200 of the centre in x, with a random side.
			float yx = makeX(rand, 0, yM, center.x);
			// y lies within the ellipse's half-height at yx, above or below the centre.
			float y = makeY(rand, yx, center.x, center.y);
			// x jitters the same offset by up to 20 and picks its side at random again.
			float x = makeX(rand, yx - center.x - m, yx
					- center.x + m, center.x);
			particle.setX(x);
			particle.setY(y);
			float[] distance = makeDistance(rand, x, y, center.x, center.y);
			float[] times = makeTimeRange(rand);
			MoveTo to = MoveTo.$(distance[0] + x, distance[1] + y,
					times[0]);
			FadeOut out = FadeOut.$(times[1]);

			// The delay equals the move time minus the fade time, so a fade run after it finishes
			// together with the move. Example: a move of 1.9 and a fade of 0.4 give a delay of
			// 1.5.
			Delay delay = Delay.$(out, times[0] - times[1]);
			Parallel parallel = Parallel.$(to, delay);
			UIAnimation uiAnimation = new ParticleUIView(null, particle);
			parallel.setCompletionListener(new OnActionCompleted() {
				
				@Override
				public void completed(Action action) {
					((UIAnimation)action.getTarget()).setFinished(true);
				}
			});
			uiAnimation.setVisible(true);
			uiAnimation.action(parallel);
			actions.add(uiAnimation);
		}

		return actions;

	}

	/**
	 * The first entry is a 1–2 base time plus a 0.3–0.6 fade time, giving the total move time. The
	 * second entry is the fade time.
	 */
	public static float[] makeTimeRange(Random rand) {

		float[] times = new float[] { makeRange(rand, 1f, 2f),
				makeRange(rand, 0.3f, 0.6f) };

		times[0] += times[1];
		return times;

	}

	/**
	 * Picks a travel offset from the particle's position relative to the burst centre. Points in a
	 * wide flat band near the centre, and points in a narrow tall column, get random offsets in
	 * random directions. All other points move along the line through them, with the vertical step
	 * clamped to 30–60.
	 */
	public static float[] makeDistance(Random rand, float x, float y,
			float topX, float topY) {
		float[] ds = new float[2];
		float x_min = 50;
		float x_max = 100;
		float y_min = 30;
		float y_max = 60;
		float dx = x - topX;
		float dy = y - topY;
		if (Math.abs(dx) < 200 && Math.abs(dy) < 30) {
			ds[0] = makeRange(rand, x_min, x_max);
			ds[1] = makeRange(rand, y_min, y_max);
			if (rand.nextBoolean()) {
				ds[0] = 0 - ds[0];
			}
			if (rand.nextBoolean()) {
				ds[1] = 0 - ds[1];
			}
		} else {
			if (Math.abs(dx) < 40 && Math.abs(dy) < 120) {
				ds[0] = makeRange(rand, 0, y_min);
				ds[1] = makeRange(rand, y_min, y_max);
				if (rand.nextBoolean()) {
					ds[0] = 0 - ds[0];
				}
				if (rand.nextBoolean()) {
					ds[1] = 0 - ds[1];
				}
			} else {

				float k = dx / dy;
				float b = y - k * x;
				float tx = makeRange(rand, x_min, x_max);
				float ty = k * tx + b;
				if (ty > y_max) {
					ty = y_max;
				} else if (ty < y_min) {
					ty = y_min;
				}
				// The sign rules make both components match the signs of dx and dy, so the
				// particle always moves away from the centre.
				if (k > 0) {
					if (x - topX > 0) {
						ds[0] = tx;
						ds[1] = ty;
					} else {
						ds[0] = -tx;
						ds[1] = -ty;
					}
				} else {
					if (x - topX > 0) {
						ds[0] = tx;
						ds[1] = -ty;
					} else {
						ds[0] = -tx;
						ds[1] = ty;
					}
				}
			}
		}
		return ds;
	}

	/**
	 * Returns a uniform value in [min, max), returns min when the bounds are equal, and throws
	 * when min exceeds max.
	 */
	public static float makeRange(Random rand, float min, float max) {
		float dis = 0;
		if (min > max) {
			throw new RuntimeException("max must be >= min");
		} else if (min == max) {
			dis = max;
		} else {
			float d = max - min;
			dis = min + rand.nextFloat() * d;
		}
		return dis;
	}

	/**
	 * y = 120*sqrt(1-x^2/40000) 椭圆
	 */
	public static float makeY(Random rand, float x, float centerx, float cnetery) {
		// The ellipse has a half-width of 200 and a half-height of 120 about centerx. Example: an
		// offset of 120 from the centre gives a half-height of 96.
		float y2 = (float) ((1 - (x - centerx) * (x - centerx) / 40000f) * (120 * 120));
		float y = (float) Math.sqrt(y2);
		float dis = makeX(rand, 0, y, cnetery);
		return dis;
	}

	/**
	 * Picks a magnitude in [min, max), gives it a random sign and adds center. Example: min 0, max
	 * 200 and center 500 give 300 to 700. With equal bounds it returns max plus center and no sign
	 * is applied.
	 */
	public static float makeX(Random rand, float min, float max, float center) {

		float dis = 0;
		if (min > max) {
			throw new RuntimeException("max must be >= min");
		} else if (min == max) {
			dis = max + center;
		} else {
			float d = max - min;
			dis = min + rand.nextFloat() * d;
			int left = rand.nextInt(2);
			switch (left) {
			case 0:
				dis *= -1;
				break;

			default:
				break;
			}
			dis += center;
		}
		return dis;
	}

	public static int makeColor(Random rand) {
		int color = 0;
		// One in three of the draws gets the first colour and the rest get the second.
		int i = rand.nextInt(3);
		switch (i) {
		case 0:
			color = 0xffffffff;
			break;
		default:
			color = 0xffffff9c;
			break;

		}
		return color;

	}

	@Override
	public void draw(Canvas canvs, float x, float y, float alpha) {
		// The 0–1 alpha is scaled to Paint's 0–255 range.
		paint.setAlpha((int) (255*alpha));
		canvs.drawCircle(x, y, size, paint);
	}
}
