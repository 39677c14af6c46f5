package app.sync;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A task that {@link Scheduler} is to run once: how long until it runs, and a cancel that hands
 * the task back while it has not started.
 */
public class ScheduledTask implements Runnable {

	private static final Logger log = LoggerFactory.getLogger(ScheduledTask.class);

	private static final int WAITING = 0;
	private static final int STARTED = 1;
	private static final int CANCELLED = 2;

	private final Scheduler scheduler;

	private final Runnable task;

	private final long due;

	private final AtomicInteger state = new AtomicInteger(WAITING);

	private volatile ScheduledFuture<?> future;

	ScheduledTask(Scheduler scheduler, Runnable task, long delayMillis) {
		this.scheduler = scheduler;
		this.task = task;
		this.due = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(Math.max(0, delayMillis));
	}

	void setFuture(ScheduledFuture<?> future) {
		this.future = future;
	}

	/**
	 * Runs the task unless it was cancelled first. A task that throws is logged; the timer goes on.
	 */
	@Override
	public void run() {
		if (!state.compareAndSet(WAITING, STARTED)) {
			return;
		}
		scheduler.forget(task, this);
		try {
			task.run();
		} catch (RuntimeException e) {
			log.error("Scheduled task " + task + " failed", e);
		}
	}

	/**
	 * Milliseconds until the task runs; zero or less once it is due.
	 */
	public long remaining() {
		return TimeUnit.NANOSECONDS.toMillis(due - System.nanoTime());
	}

	public long getRemainingDelay() {
		return remaining();
	}

	/**
	 * The task while it waits to run; null once it has started or was cancelled.
	 */
	public Runnable getTask() {
		return state.get() == WAITING ? task : null;
	}

	/**
	 * Cancels the task. Returns it when it had not started, so that the caller may run or schedule
	 * it again; null when it had already started or was cancelled before.
	 */
	public Runnable cancel() {
		if (!state.compareAndSet(WAITING, CANCELLED)) {
			return null;
		}
		ScheduledFuture<?> f = future;
		if (f != null) {
			f.cancel(false);
		}
		scheduler.forget(task, this);
		return task;
	}

	@Override
	public String toString() {
		return "ScheduledTask[" + task + " in " + remaining() + " ms]";
	}
}
