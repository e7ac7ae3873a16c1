package com.lanveria.bigtwopoker.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.time.Duration;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowSystemClock;

import android.app.Application;

/**
 * Tasks on the Timer thread, on Robolectric's clock: a task falls due only when the test moves the
 * clock on, so each count is exact. Waits are for runs that are due, never for time to pass.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TimerTest {

	static class CountingTask extends Timer.Task {
		final Semaphore runs = new Semaphore(0);

		@Override
		public void run() {
			runs.release();
		}

		/** Waits for the runs that are due, then tells how many there were in all. */
		int awaitRuns(int n) throws InterruptedException {
			assertTrue(runs.tryAcquire(n, 10, TimeUnit.SECONDS));
			runs.release(n);
			return runs.availablePermits();
		}
	}

	private static void clock(long ms) {
		ShadowSystemClock.advanceBy(Duration.ofMillis(ms));
	}

	/** Schedules a task due now and waits for it: the Timer thread has run all that fell due before. */
	private static void afterTheDueTasks() throws InterruptedException {
		CountingTask probe = new CountingTask();
		Timer.schedule(probe, 0f);
		probe.awaitRuns(1);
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
		clock(299);
		afterTheDueTasks();
		assertEquals(0, task.runs.availablePermits());
		assertTrue(task.isScheduled());
		clock(1);
		assertEquals(1, task.awaitRuns(1));
		assertFalse(task.isScheduled());
		clock(1000);
		afterTheDueTasks();
		assertEquals(1, task.runs.availablePermits());
	}

	@Test
	public void aRepeatingTaskRunsAtItsIntervalUntilCancelled() throws Exception {
		CountingTask task = new CountingTask();
		Timer.schedule(task, 0f, 0.1f);
		clock(350);
		// at 0, 0.1, 0.2 and 0.3 s
		assertEquals(4, task.awaitRuns(4));
		afterTheDueTasks();
		assertEquals(4, task.runs.availablePermits());
		task.cancel();
		clock(300);
		afterTheDueTasks();
		assertEquals(4, task.runs.availablePermits());
	}

	@Test
	public void aCancelledTaskAndOneLeftWhenTheGameEndsNeverRun() throws Exception {
		CountingTask cancelled = new CountingTask();
		CountingTask pending = new CountingTask();
		Timer.schedule(cancelled, 0.1f);
		Timer.schedule(pending, 0.1f, 0.1f);
		cancelled.cancel();
		Game.dispose();
		clock(400);
		afterTheDueTasks();
		assertEquals(0, cancelled.runs.availablePermits());
		assertEquals(0, pending.runs.availablePermits());
		assertFalse(pending.isScheduled());
	}
}
