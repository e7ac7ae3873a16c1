package com.lanveria.bigtwopoker.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Rect;

import com.lanveria.bigtwopoker.engine.Game;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the expressions added to one seat, one after another, each for SHOW_TIME seconds in a
 * GIFVIEW_WIDTH x GIFVIEW_HIGH box whose top-left corner is (x, y). An animated GIF is played
 * through Movie, looping; any other drawable is shown as a still image.
 */
public class GifView {

	/**
	 * 每个表情显示的秒数
	 */
	private static final float SHOW_TIME = 3f;

	private final float x, y;
	private final List<Integer> queue = new ArrayList<Integer>();
	private Movie movie;
	private Bitmap bitmap;
	private float spent;

	public GifView(float x, float y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * May be called from any thread; the expression is loaded on the draw thread.
	 */
	public void addView(int resId) {
		synchronized (queue) {
			queue.add(resId);
		}
	}

	private boolean loadNext() {
		int resId;
		synchronized (queue) {
			if (queue.isEmpty()) {
				return false;
			}
			resId = queue.remove(0);
		}
		InputStream in = Game.res.openRawResource(resId);
		movie = Movie.decodeStream(in);
		try {
			in.close();
		} catch (IOException e) {
		}
		// decodeStream gives null for anything but a GIF.
		if (movie == null) {
			bitmap = BitmapFactory.decodeResource(Game.res, resId);
		}
		spent = 0f;
		return true;
	}

	public void drawSelf(Canvas canvas) {
		if (movie == null && bitmap == null && !loadNext()) {
			return;
		}
		spent += Game.getDeltaTime();
		if (spent >= SHOW_TIME) {
			movie = null;
			bitmap = null;
			return;
		}
		int width = ExpressionConstants.GIFVIEW_WIDTH;
		int height = ExpressionConstants.GIFVIEW_HIGH;
		if (movie != null) {
			int duration = movie.duration();
			movie.setTime(duration > 0 ? (int) (spent * 1000) % duration : 0);
			canvas.save();
			canvas.translate(x, y);
			canvas.scale((float) width / movie.width(), (float) height / movie.height());
			movie.draw(canvas, 0, 0);
			canvas.restore();
		} else if (bitmap != null) {
			canvas.drawBitmap(bitmap, null, new Rect((int) x, (int) y, (int) x + width, (int) y + height), null);
		}
	}
}
