package com.lanveria.bigtwopoker.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Tasks on the Timer thread, in real time.
 */
public class TimerTest {

	static class CountingTask extends Timer.Task {
		final AtomicInteger runs = new AtomicInteger();

		@Override
		public void run() {
			runs.incrementAndGet();
		}
	}

	@Before
	public void setUp() {
		Timer.instance.init();
	}

	@After
	public void tearDown() {
		Timer.instance.clear();
	}

	@Test
	public void aTaskRunsOnceAfterItsDelay() throws Exception {
		CountingTask task = new CountingTask();
		Timer.schedule(task, 0.3f);
		Thread.sleep(150);
		assertEquals(0, task.runs.get());
		assertTrue(task.isScheduled());
		Thread.sleep(450);
		assertEquals(1, task.runs.get());
		assertFalse(task.isScheduled());
	}

	@Test
	public void aRepeatingTaskRunsAtItsIntervalUntilCancelled() throws Exception {
		CountingTask task = new CountingTask();
		Timer.schedule(task, 0f, 0.1f);
		Thread.sleep(350);
		int runs = task.runs.get();
		// at 0, 0.1, 0.2 and 0.3 s
		assertTrue("runs " + runs, runs >= 3 && runs <= 5);
		task.cancel();
		Thread.sleep(300);
		assertEquals(runs, task.runs.get());
	}

	@Test
	public void aCancelledTaskAndOneLeftWhenTheGameEndsNeverRun() throws Exception {
		CountingTask cancelled = new CountingTask();
		CountingTask pending = new CountingTask();
		Timer.schedule(cancelled, 0.1f);
		Timer.schedule(pending, 0.1f, 0.1f);
		cancelled.cancel();
		Game.dispose();
		Thread.sleep(400);
		assertEquals(0, cancelled.runs.get());
		assertEquals(0, pending.runs.get());
		assertFalse(pending.isScheduled());
	}
}
