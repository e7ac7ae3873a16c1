/*
 * Checks how a UIButton reacts to taps delivered the way the app delivers them. Each tap
 * dispatches a down and an up MotionEvent to a plain View handed to an InputProcessor, then drains
 * the queue with processTouchEvents so the events reach the button. The tests cover a hit inside
 * the bounds, a miss outside, a disabled button, and two overlapping buttons where the higher
 * layer index takes the tap until it is removed.
 */
package com.lanveria.bigtwopoker.engine;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.app.Application;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touches go from the surface view through InputProcessor (queued, then dispatched on the draw
 * thread's processTouchEvents) to the button.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UIButtonTest {

	private View surface;
	private InputProcessor input;

	@Before
	public void setUp() {
		surface = new View(RuntimeEnvironment.getApplication());
		input = new InputProcessor(surface);
	}

	private void tap(float x, float y) {
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
			surface.dispatchTouchEvent(event);
			event.recycle();
		}
		// Without this drain the events stay queued and no click listener runs, so each assertion
		// right after a tap sees that tap's effect.
		input.processTouchEvents();
	}

	@Test
	public void aTapOnTheButtonClicksItUnlessItIsDisabled() {
		// (20,20) is inside the box that starts at (10,10), and (200,200) is past its 100 by 50
		// extent on both axes.
		UIButton button = new UIButton(10, 10, 100, 50, UIView.Res.$(0));
		button.setClickAudio(false);
		// A one-element array gives the lambda a counter it can change, since captured locals must
		// be effectively final.
		final int[] clicks = { 0 };
		button.setClickListener(() -> clicks[0]++);

		tap(20, 20);
		assertEquals(1, clicks[0]);
		tap(200, 200);
		assertEquals(1, clicks[0]);

		button.setEnabled(false);
		tap(20, 20);
		assertEquals(1, clicks[0]);
	}

	@Test
	public void theTopmostButtonTakesTheTapAndARemovedOneNoLonger() {
		UIButton below = new UIButton(0, 0, 100, 100, UIView.Res.$(0));
		UIButton above = new UIButton(0, 0, 100, 100, UIView.Res.$(0));
		below.setClickAudio(false);
		above.setClickAudio(false);
		// Both buttons cover the same square, so the first tap at (50,50) must click only the one
		// with the higher layer index.
		above.setLayerIndex(1);
		final StringBuilder clicked = new StringBuilder();
		below.setClickListener(() -> clicked.append("below "));
		above.setClickListener(() -> clicked.append("above "));

		tap(50, 50);
		// After removal the same point falls through to the lower button, so the expected log is
		// "above below ".
		above.remove();
		tap(50, 50);
		assertEquals("above below ", clicked.toString());
	}
}
