/*
 * Keeps the UIViews of one scene in a list ordered by layer and draws them each frame. draw()
 * re-sorts when addView, addViews or requestSort has raised the flag. It then drops views whose
 * shouldRemove() is true, advances each remaining view by GameX's delta time, and draws it under a
 * matrix that rotates about its centre. Removal is deferred: removeView only calls view.remove(),
 * and the view leaves the list on the next draw. Adding, sorting, drawing and pause all hold
 * lock_views.
 */
package com.lanveria.bigtwopoker.util.view;

import android.graphics.Canvas;
import android.graphics.Matrix;

import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.engine.GameSurfaceView;
import com.lanveria.bigtwopoker.engine.UIView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public abstract class Manager implements GameSurfaceView.Drawable {
	private List<UIView> views = new ArrayList<UIView>();
	private final Object lock_views = new Object();
	private boolean shouldSort = false;

	protected void addView(UIView view) {
		if (view == null) {
			Log.e(getClass().getSimpleName(), new NullPointerException(view
					+ "为空"));
			return;
		}
		synchronized (lock_views) {
			// addView skips a view already in the list; addViews does not check, so a view passed
			// twice is stored, advanced and drawn twice.
			if (!views.contains(view)) {
				views.add(view);
			}
			lock_views.notifyAll();
		}
		shouldSort = true;
	}

	protected void addViews(List<? extends UIView> views) {
		synchronized (lock_views) {
			this.views.addAll(views);
			lock_views.notifyAll();
		}
		shouldSort = true;
	}

	protected void removeView(UIView view) {
		if (view == null) {
			return;
		}
		view.remove();
	}

	protected void removeViews(List<? extends UIView> views) {
		for (UIView view : views) {
			if (view == null) {
				continue;
			}
			view.remove();
		}
	}

	protected void requestSort() {
		shouldSort = true;
	}

	private void sort() {
		synchronized (lock_views) {
			Collections.sort(views, new Comparator<UIView>() {

				@Override
				public int compare(UIView lhs, UIView rhs) {
					int li = lhs.getLayerIndex();
					int ri = rhs.getLayerIndex();
					// Ascending layer index, so higher layers draw later, on top. Collections.sort
					// is stable, so views on the same layer keep their insertion order.
					return (li == ri) ? 0 : (li > ri) ? 1 : -1;
				}
			});
		}
		shouldSort = false;
	}

	@Override
	public void draw(Canvas canvas) {
		float deltaTime = GameX.getDeltaTime();
		if (shouldSort) {
			sort();
		}
		synchronized (lock_views) {
			for (Iterator<UIView> iterator = views.iterator(); iterator
					.hasNext();) {
				UIView view = iterator.next();
				if (view.shouldRemove()) {
					iterator.remove();
					continue;
				}
				view.act(deltaTime);
				float degrees = view.getDegress();
				// Each view gets a fresh rotation about its centre: a 100×50 view at (10, 20)
				// turns around (60, 45). The view's own matrix is applied to points before that
				// rotation.
				Matrix matrix = new Matrix();
				matrix.setRotate(degrees,
						view.getX() + view.getWidth() / 2.0f, view.getY()
								+ view.getHeight() / 2.0f);

				if (view.getViewMatrix() != null) {
					matrix.preConcat(view.getViewMatrix());
				}
				// setMatrix replaces the whole canvas transform for each view, so nothing carries
				// over from the previous view.
				canvas.setMatrix(matrix);

				view.draw(canvas);
			}
			canvas.save();
			canvas.restore();
		}
	}

	/**
	 * Releases each view but leaves it in the list.
	 */
	public void pause() {
		synchronized (lock_views) {
			for (UIView view : views) {
				view.release();
			}
		}
	}

	public void dispose() {

	}
}
