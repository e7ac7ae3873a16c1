/*
 * Plays child animations one after another. act advances only the current child; draw paints it
 * and, once it reports finished, removes it and moves to the next. When the index passes the end,
 * the sequence removes itself, disposes every child and then notifies its listener.
 */
package com.lanveria.bigtwopoker.engine;

import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.List;

public class SequenceUIAnimation extends UIAnimation{
	protected List<UIAnimation> anims;
	private int currentAnim = 0;
	
	private UIAnimation.UIAnimationListener listener;
	
	public SequenceUIAnimation() {
		super(0, 0, 0, 0, null);
		anims = new ArrayList<UIAnimation>(5);
	}
	
	private SequenceUIAnimation(float x, float y, float width, float height, Animation<UIView.Res> ani) {
		super(x, y, width, height, ani);
		this.ani = ani;
		this.setClickable(false);
	}
	
	public void addAnims(UIAnimation...anim)
	{
		// Replaces any earlier children instead of appending to them.
		anims.clear();
		for(UIAnimation a : anim)
		{
			anims.add(a);
		}
	}
	
	@Override
	public void act(float deltaTime) {
		if(currentAnim < anims.size())
			anims.get(currentAnim).act(deltaTime);
	}
	
	@Override
	public SequenceUIAnimation setListener(UIAnimationListener listener) {
		this.listener = listener;
		return this;
	}

	@Override
	public void setLoopping(boolean loopping) {
	}
	
	@Override
	public void draw(Canvas canvas) {
		if(visible)
		{
			if(shouldChangeSize)
			{
				changeSize();
			}
			// An empty sequence finishes on its first visible draw. The index only advances here,
			// so while the sequence is invisible it never moves on to the next child.
			if(currentAnim >= anims.size())
			{
				remove();
				dispose();
				if(listener != null)
				{
					// Called after dispose, so the children list is already empty at this point.
					listener.onFinish(this);
				}
			}
			else {
				UIAnimation animation = anims.get(currentAnim);
				animation.draw(canvas);
				if(animation.isFinished())
				{
					animation.remove();
					currentAnim++;
				}
			}
		}
	}
	
	@Override
	protected void dispose() {
		for(int i = 0, j = anims.size(); i < j; i++)
		{
			anims.get(i).dispose();
		}
		anims.clear();
	}
}
