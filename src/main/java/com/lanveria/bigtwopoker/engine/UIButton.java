package com.lanveria.bigtwopoker.engine;

/**
 * A UIView that takes touches: it registers itself with Game.input and calls its ClickListener
 * when a press that started on it is released while it is enabled and clickable.
 */
public class UIButton extends UIView {

	public interface ClickListener {
		void onClick();
	}

	private ClickListener clickListener;

	public UIButton(float x, float y, float width, float height, Res resNormal) {
		super(x, y, width, height, resNormal);
		Game.input.add(this);
	}

	public UIButton(float x, float y, float width, float height, Res resNormal, Res resPressed, Res resChecked, Res resDisable) {
		super(x, y, width, height, resNormal, resPressed, resChecked, resDisable);
		Game.input.add(this);
	}

	public UIButton(float x, float y, Res resNormal) {
		super(x, y, resNormal);
		Game.input.add(this);
	}

	public void setClickListener(ClickListener clickListener) {
		this.clickListener = clickListener;
	}

	/**
	 * A view flagged by remove() is dropped from drawing but may still be in the input list; it
	 * takes no more touches.
	 */
	@Override
	public boolean hit(float screenx, float screeny) {
		return !shouldRemove() && super.hit(screenx, screeny);
	}

	@Override
	public void touchUp(InputProcessor.TouchEvent event, float x, float y) {
		// touchDown sets pressed only while enabled and clickable; touchUp clears it.
		boolean wasPressed = isPressed();
		super.touchUp(event, x, y);
		if (wasPressed && isEnabled() && isClickable() && clickListener != null) {
			clickListener.onClick();
		}
	}
}
