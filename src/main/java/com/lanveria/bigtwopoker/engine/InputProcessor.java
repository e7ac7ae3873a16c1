/*
 * Collects touches on the UI thread and dispatches them later on the draw thread. onTouch copies
 * each MotionEvent into a pooled TouchEvent and queues it. processTouchEvents, called from
 * GameApplication.render, drains that queue and routes each event to registered Touchables in
 * descending layer order. The first Touchable hit by a down becomes the target for the following
 * moves and up. Constructing an instance also installs it as the view's touch listener and as
 * Game.input.
 */
package com.lanveria.bigtwopoker.engine;

import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import zzp.common.util.Pool;

public class InputProcessor implements View.OnTouchListener {
	private final Object lock_list = new Object();
	private boolean shouldSort = false;
	private final List<TouchEvent> touchEvents = new ArrayList<TouchEvent>();
	private final List<TouchEvent> processedTouchEvents = new ArrayList<TouchEvent>();
	private final Object lock_touch = new Object();
	private List<Touchable> list = new ArrayList<Touchable>();
	/**
	 * Set by the last ACTION_DOWN and kept across frames until an up, a cancel or a move that
	 * leaves a UIView clears it.
	 */
	private Touchable currentTouchable;
	private Pool<TouchEvent> pool;

	View view;
	
	public static class TouchEvent implements Pool.Poolable{
		public int action = -1;
		public float x, y;
		public TouchEvent() {
		}
		@Override
		public void poolClear() {
			action = -1;
			x = 0;
			y = 0;
		}
	}
	
	public InputProcessor(View view) {
		this.view = view;
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		view.requestFocusFromTouch();
		view.setOnTouchListener(this);
		pool = new Pool<TouchEvent>(20, new Pool.Factory<TouchEvent>() {
			@Override
			public TouchEvent poolCreate() {
				return new TouchEvent();
			}
		});
		Game.input = this;
	}
	
	public void requestSort()
	{
		shouldSort = true;
	}
	
	public void add(Touchable touchable)
	{
		synchronized (lock_list) {
			if(!list.contains(touchable))
				list.add(touchable);
			lock_list.notifyAll();
		}
		shouldSort = true;
	}

	public void remove(Touchable touchable)
	{
		synchronized (lock_list) {
			list.remove(touchable);
			lock_list.notifyAll();
		}
	}

	public void removeAll(List<? extends Touchable> list)
	{
		synchronized (lock_list) {
			this.list.removeAll(list);
			lock_list.notifyAll();
		}
	}
	
	private void sort()
	{
		Collections.sort(list, new Comparator<Touchable>() {
			@Override
			public int compare(Touchable lhs, Touchable rhs) {
				// A higher layer index sorts first, so the topmost touchable is hit-tested first;
				// e.g. layers 1, 5, 3 order as 5, 3, 1.
				return lhs.getLayerIndex() - rhs.getLayerIndex() > 0 ? -1 : lhs.getLayerIndex() - rhs.getLayerIndex() < 0 ? 1 : 0;
			}
		});
		shouldSort = false;
	}
	
	void processTouchEvents() {
		synchronized (lock_touch) {
			// Swapping the batch under lock_touch lets onTouch keep queueing while the batch is
			// dispatched without the lock.
			processedTouchEvents.addAll(touchEvents);
			touchEvents.clear();
		}
		for(TouchEvent event : processedTouchEvents)
		{
			if(shouldSort)
				sort();
			List<Touchable> l;
			synchronized(lock_list)
			{
				// A fresh copy per event lets touchables add or remove others from inside their
				// callbacks without disturbing this loop.
				l = new ArrayList<Touchable>(list);
				lock_list.notifyAll();
			}
			int action = event.action;
			float x = event.x;
			float y = event.y;
			// getAction also carries pointer-index bits, so only the plain single-pointer actions
			// match; other values, such as a second finger going down, are ignored.
			switch (action)
			{
				case MotionEvent.ACTION_DOWN:
					for(Touchable touchable : l)
					{
						// Only the first hit touchable in layer order gets the down; a down that
						// hits nothing sets no target.
						if(touchable.hit(x, y))
						{
							currentTouchable = touchable;
							touchable.touchDown(event, x, y);
							break;
						}
					}
					break;
				case MotionEvent.ACTION_UP:
					if(currentTouchable != null)
					{
						currentTouchable.touchUp(event, x, y);
						currentTouchable = null;
					}
					break;
				case MotionEvent.ACTION_MOVE:
					if(currentTouchable != null)
					{
						currentTouchable.touchMoved(event, x, y);
						// Dragging a UIView target out of its bounds cancels its touch and drops
						// it, so the later up is not delivered to it.
						if(!currentTouchable.hit(x, y) && currentTouchable instanceof UIView)
						{
							((UIView) currentTouchable).cancelTouch();
							currentTouchable = null;
						}
					}
					break;
				case MotionEvent.ACTION_CANCEL:
					currentTouchable = null;
					break;
			}
		}
		// Events return to the pool only after dispatch, so touchables must not keep the
		// TouchEvent passed to them.
		pool.freeAll(processedTouchEvents);
		processedTouchEvents.clear();
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		TouchEvent te = pool.get();
		te.action = event.getAction();
		te.x = event.getX();
		te.y = event.getY();
		synchronized (lock_touch) {
			touchEvents.add(te);
		}
		// Returning true consumes the event, so the view keeps receiving the rest of the gesture.
		return true;
	}
	
	public void dispose()
	{
		synchronized (lock_touch) {
			touchEvents.clear();
		}
	}
}
