/*
 * Plays the engine's actions on a UIView by calling act with fixed frame times, as each frame
 * would. After each step it checks the view's position, size, alpha and rotation. The tests cover
 * Parallel and the order in which its completion listeners fire, and Sequence handing the view
 * from one action to the next. They also cover Repeat and Forever, and Delay alongside an
 * interpolator. hasAction going false marks a view with no action left.
 */
package com.lanveria.bigtwopoker.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.app.Application;

import com.lanveria.bigtwopoker.engine.action.Action;
import com.lanveria.bigtwopoker.engine.action.Delay;
import com.lanveria.bigtwopoker.engine.action.FadeOut;
import com.lanveria.bigtwopoker.engine.action.Forever;
import com.lanveria.bigtwopoker.engine.action.MoveBy;
import com.lanveria.bigtwopoker.engine.action.MoveTo;
import com.lanveria.bigtwopoker.engine.action.Parallel;
import com.lanveria.bigtwopoker.engine.action.Repeat;
import com.lanveria.bigtwopoker.engine.action.RotateBy;
import com.lanveria.bigtwopoker.engine.action.Sequence;
import com.lanveria.bigtwopoker.engine.action.SizeTo;
import com.lanveria.bigtwopoker.engine.interpolators.AccelerateInterpolator;

/**
 * Actions played on a view frame by frame through UIView.act, as a Manager does each frame.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActionTest {

	/**
	 * Each view is 10 by 10 at the given position, so size changes start from 10.
	 */
	private static UIView view(float x, float y) {
		return new UIView(x, y, 10, 10, UIView.Res.$(0));
	}

	@Test
	public void parallelMovesAndFadesTogetherAndTellsEachListenerWhenItsPartEnds() {
		UIView view = view(0, 0);
		final List<String> done = new ArrayList<String>();
		Action move = MoveTo.$(100, 40, 1f).setCompletionListener(a -> done.add("move"));
		Action fade = FadeOut.$(0.5f).setCompletionListener(a -> done.add("fade"));
		view.action(Parallel.$(move, fade).setCompletionListener(a -> done.add("both")));

		// After 0.25 s the 1 s move is a quarter done, at x 25 and y 10, while the 0.5 s fade is
		// halfway, at alpha 0.5.
		view.act(0.25f);
		assertEquals(25f, view.getX(), 0.01f);
		assertEquals(10f, view.getY(), 0.01f);
		assertEquals(0.5f, view.getAlpha(), 0.01f);
		view.act(0.25f);
		assertEquals(0f, view.getAlpha(), 0.01f);
		// At 0.5 s only the fade has ended, so its listener fires alone; Parallel's own listener
		// waits for the move.
		assertEquals(Arrays.asList("fade"), done);
		view.act(0.5f);
		assertEquals(100f, view.getX(), 0f);
		assertEquals(40f, view.getY(), 0f);
		// The move ends at 1 s and Parallel's listener fires after it, so the whole completes
		// after each part.
		assertEquals(Arrays.asList("fade", "move", "both"), done);
		assertFalse(view.hasAction());
	}

	@Test
	public void sequenceStartsEachActionWhereThePreviousLeftTheView() {
		UIView view = view(10, 20);
		view.action(Sequence.$(MoveBy.$(30, 0, 0.5f), SizeTo.$(40, 20, 0.5f)));

		// MoveBy adds 30 to x over 0.5 s from 10: x is 25 after 0.25 s and 40 at the end, while
		// the width is still 10.
		view.act(0.25f);
		assertEquals(25f, view.getX(), 0.01f);
		view.act(0.25f);
		assertEquals(40f, view.getX(), 0f);
		assertEquals(10f, view.getWidth(), 0f);
		// SizeTo then starts from 10 by 10 toward 40 by 20; halfway it reaches 25 by 15, and x
		// stays at the 40 MoveBy left.
		view.act(0.25f);
		assertEquals(25f, view.getWidth(), 0.01f);
		assertEquals(15f, view.getHeight(), 0.01f);
		view.act(0.25f);
		assertEquals(40f, view.getWidth(), 0f);
		assertEquals(20f, view.getHeight(), 0f);
		assertEquals(40f, view.getX(), 0f);
		assertFalse(view.hasAction());
	}

	@Test
	public void repeatPlaysTheGivenRoundsAndForeverNeverEnds() {
		final UIView hand = view(0, 100);
		final int[] rounds = { 0 };
		// As the tutorial hand does: each round moves up, its listener puts the hand back.
		Action up = MoveBy.$(0, -50, 0.5f).setCompletionListener(a -> {
			rounds[0]++;
			// The listener puts the hand back at y 100, so each round moves from there again.
			hand.setPosition(0, 100);
		});
		hand.action(Repeat.$(up, 3));
		hand.act(0.25f);
		// After 0.25 s, half of the 0.5 s move has taken y from 100 to 75.
		assertEquals(75f, hand.getY(), 0.01f);
		for (int i = 0; i < 3; i++) {
			hand.act(0.25f);
		}
		// After 1 s in all, two 0.5 s rounds have ended and the third is still to play.
		assertEquals(2, rounds[0]);
		assertTrue(hand.hasAction());
		hand.act(0.25f);
		hand.act(0.25f);
		assertEquals(3, rounds[0]);
		assertFalse(hand.hasAction());

		UIView star = view(0, 0);
		star.action(Forever.$(RotateBy.$(360f, 0.5f)));
		for (int i = 0; i < 5; i++) {
			star.act(0.25f);
		}
		// Five 0.25 s frames make 1.25 s at 360 degrees per 0.5 s, which is 900 degrees: the
		// rotation keeps adding rather than wrapping at 360.
		assertEquals(900f, star.getDegress(), 0.01f);
		assertTrue(star.hasAction());
	}

	@Test
	public void delayHoldsItsActionBackAndAnInterpolatorShapesTheMove() {
		UIView faded = view(0, 0);
		faded.action(Delay.$(FadeOut.$(0.5f), 0.5f));
		UIView moved = view(0, 0);
		moved.action(MoveTo.$(100, 0, 1f).setInterpolator(AccelerateInterpolator.$(1f)));

		for (int i = 0; i < 2; i++) {
			faded.act(0.25f);
			moved.act(0.25f);
		}
		// After 0.5 s the Delay has only spent its wait, so alpha is still 1. The accelerated move
		// has turned half the time into a quarter of the distance: 25, not 50.
		assertEquals(1f, faded.getAlpha(), 0f);
		assertEquals(25f, moved.getX(), 0.01f);
		faded.act(0.25f);
		// The fade starts once the delay is over: 0.25 s into its 0.5 s gives alpha 0.5.
		assertEquals(0.5f, faded.getAlpha(), 0.01f);
		faded.act(0.25f);
		assertEquals(0f, faded.getAlpha(), 0f);
		assertFalse(faded.hasAction());
	}
}
