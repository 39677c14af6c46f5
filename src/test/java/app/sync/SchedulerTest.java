package app.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

/**
 * The rules the sync managers rest on when they pull a far-off pass forward: a waiting task can be
 * taken back and run now, exactly once, and a task that has run is no longer handed back.
 */
class SchedulerTest {

	@Test
	void rescheduleRunsAWaitingTaskNowAndOnlyOnce() throws Exception {
		final AtomicInteger runs = new AtomicInteger();
		final CountDownLatch ran = new CountDownLatch(1);
		Runnable pass = new Runnable() {
			public void run() {
				runs.incrementAndGet();
				ran.countDown();
			}
		};
		ScheduledTask pending = Scheduler.instance.scheduleAfter(60 * 60 * 1000, pass);
		assertTrue(pending.remaining() > 30 * 1000);
		assertSame(pass, pending.getTask());

		Scheduler.instance.reschedule(pending.getTask());

		assertTrue(ran.await(5, TimeUnit.SECONDS));
		Thread.sleep(200);
		assertEquals(1, runs.get());
		assertNull(pending.getTask(), "the hour-long wait was cancelled");
		assertNull(pending.cancel());
	}

	@Test
	void cancelHandsBackOnlyATaskThatHasNotStarted() throws Exception {
		final CountDownLatch ran = new CountDownLatch(1);
		Runnable task = new Runnable() {
			public void run() {
				ran.countDown();
			}
		};
		ScheduledTask waiting = Scheduler.DEFAULT.schedule(60 * 1000L, task);
		assertSame(task, waiting.cancel());
		assertNull(waiting.cancel(), "a second cancel hands nothing back");

		ScheduledTask now = Scheduler.DEFAULT.scheduleNow(task);
		assertTrue(ran.await(5, TimeUnit.SECONDS));
		Thread.sleep(100);
		assertNull(now.cancel(), "a task that ran is not handed back");
	}
}
