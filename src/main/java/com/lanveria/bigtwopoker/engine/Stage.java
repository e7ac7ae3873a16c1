/*
 * Holds a layered list of UIViews. Each draw sorts them if asked, then acts and paints them in
 * ascending layer order, with no per-view matrix applied. Views whose shouldRemove is true are
 * taken out during that pass. removeView and removeViews only mark views and unregister them from
 * Game.input.
 */
package com.lanveria.bigtwopoker.engine;

import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Stage implements GameSurfaceView.Drawable{
	
	private final List<UIView> views = new ArrayList<UIView>(100);
	private final Object lock_views = new Object();
	private boolean shouldSort = false;
	
	protected void addView(UIView view)
	{
		if(view == null)
		{
			// Unlike Manager.addView, a null view is thrown rather than logged, and duplicates are
			// not filtered.
			throw new NullPointerException(view + "为空");
		}
		else
		{
			synchronized (lock_views) {
				views.add(view);
				lock_views.notifyAll();
			}
		}
		shouldSort = true;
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
	
	public void requestSort()
	{
		shouldSort = true;
		// Also re-sorts the touch dispatch order, so hit testing follows the new layers.
		Game.input.requestSort();
	}
	
	private void sort()
	{
		Collections.sort(views, new Comparator<UIView>() {
			@Override
			public int compare(UIView lhs, UIView rhs) {
				final int left = lhs.getLayerIndex();
				final int right = rhs.getLayerIndex();
				return (left == right) ? 0 : ((left > right) ? 1 : -1);
			}
		});
		shouldSort = false;
	}
	
	@Override
	public void draw(Canvas canvas) {
		final float deltaTime = Game.getDeltaTime();
		if(shouldSort)
		{
			sort();
		}
		for(int i = 0; i < views.size(); i++)
		{
			UIView view = views.get(i);
			if(view.shouldRemove())
			{
				views.remove(i);
				// Stepping back keeps the next view from being skipped. With [a, b, c] and b
				// removed at i = 1, i drops to 0, then the loop continues with c at index 1.
				i--;
			}
			else {
				view.act(deltaTime);
				view.draw(canvas);
			}
		}
	}
	
	public void dispose()
	{
		synchronized (lock_views) {
			views.clear();
		}
	}
}
