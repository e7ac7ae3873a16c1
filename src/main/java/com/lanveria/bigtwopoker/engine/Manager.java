/*
 * Keeps a layered list of UIViews. Each draw advances and paints them in ascending layer order, so
 * higher layers end up on top. Removal takes two steps: removeView marks the view through remove()
 * and unregisters it from Game.input, then the next draw drops it once shouldRemove reports true.
 * Each view is drawn under a matrix that rotates about its centre after applying its own view
 * matrix.
 */
package com.lanveria.bigtwopoker.engine;

import android.graphics.Canvas;
import android.graphics.Matrix;

import com.lanveria.bigtwopoker.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public abstract class Manager implements GameSurfaceView.Drawable{
	
	private List<UIView> views = new ArrayList<UIView>();
	private final Object lock_views = new Object();
	private boolean shouldSort = false;
	/** Reused by draw for every view and frame: setRotate sets all of it. */
	private final Matrix matrix = new Matrix();
	
	private final Stage stage;
	
	public Manager(Stage stage) {
		this.stage = stage;
	}
	
	protected void addView(UIView view)
	{
		if(view == null)
		{
			Log.e(getClass().getSimpleName(), new NullPointerException(view + "为空"));
		}
		else
		{
			synchronized (lock_views) {
				// addView skips duplicates, but addViews does no such check, so it can add a view
				// that is already present.
				if(!views.contains(view))
				{
					views.add(view);
				}
				lock_views.notifyAll();
			}
			// Sorting is deferred to the next draw.
			shouldSort = true;
		}
	}
	
	protected void addViews(List<? extends UIView> list)
	{
		synchronized (lock_views) {
			views.addAll(list);
			lock_views.notifyAll();
		}
		shouldSort = true;
	}
	
	protected void removeView(UIView view)
	{
		if(view != null)
		{
			view.remove();
			Game.input.remove(view);
		}
	}

	protected void removeViews(List<? extends UIView> list)
	{
		for(UIView view : list)
		{
			if(view != null)
				view.remove();
		}
		Game.input.removeAll(list);
	}
	
	protected void requestSort()
	{
		shouldSort = true;
	}
	
	private void sort()
	{
		synchronized (lock_views) {
			Collections.sort(views, new Comparator<UIView>() {
				@Override
				public int compare(UIView lhs, UIView rhs) {
					final int left = lhs.getLayerIndex();
					final int right = rhs.getLayerIndex();
					// The lower layer sorts first, so it is drawn earlier and covered by higher
					// layers. Equal layers compare as 0 and keep their order, since
					// Collections.sort is stable.
					return (left == right) ? 0 : ((left > right) ? 1 : -1);
				}
			});
		}
		shouldSort = false;
	}
	
	@Override
	public void draw(Canvas canvas) {
		final float deldaTime = Game.getDeltaTime();
		if(shouldSort)
		{
			sort();
		}
		synchronized (lock_views) {
			for(Iterator<UIView> it = views.iterator(); it.hasNext();)
			{
				UIView view = it.next();
				// Removed views are dropped here under lock_views, through the iterator, so the
				// list is not changed behind the loop.
				if(view.shouldRemove())
				{
					it.remove();
				}
				else {
					view.act(deldaTime);
					
					final float degree = view.getDegress();
					// Example: a view at (100, 50) sized 40 by 20 and rotated 90 degrees turns
					// about (120, 60); preConcat applies the view matrix to points before this
					// rotation.
					matrix.setRotate(degree, view.getX() + (view.getWidth() / 2f), view.getY() + (view.getHeight() / 2f));
					if(view.getViewMatrix() != null)
					{
						matrix.preConcat(view.getViewMatrix());
					}
					// setMatrix replaces the canvas transform instead of adding to it, so each
					// view starts from this matrix alone.
					canvas.setMatrix(matrix);
					view.draw(canvas);
				}
			}
			canvas.save();
			canvas.restore();
		}
	}
	
	public void pause()
	{
		synchronized (lock_views) {
			for(UIView view : views)
			{
				view.release();
			}
		}
	}
	
	public void dispose()
	{
		
	}
}
