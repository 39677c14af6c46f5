package app.sync;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The program's timer and worker pool: runs tasks at once, after a delay or repeatedly, on daemon
 * threads. A task scheduled to run once can be cancelled or pulled forward through the task
 * itself. The fields below are the names the program's parts use for the one shared instance.
 */
public class Scheduler implements Executor {

	private static final Logger log = LoggerFactory.getLogger(Scheduler.class);

	public static final Scheduler instance = new Scheduler("Scheduler");

	public static final Scheduler timer = instance;
	public static final Scheduler DEFAULT = instance;
	public static final Scheduler INSTANCE = instance;
	public static final Scheduler scheduler = instance;
	public static final Scheduler ticker = instance;
	public static final Scheduler workerPool = instance;
	public static final Scheduler executor = instance;
	public static final Scheduler worker = instance;
	public static final Scheduler WORKER = instance;

	private final ScheduledThreadPoolExecutor pool;

	/** The tasks waiting to run once, by task, so that cancel and reschedule find them. */
	private final Map<Runnable, List<ScheduledTask>> waiting = new HashMap<Runnable, List<ScheduledTask>>();

	private Scheduler(final String name) {
		final AtomicInteger count = new AtomicInteger();
		int threads = Math.max(4, 2 * Runtime.getRuntime().availableProcessors());
		pool = new ScheduledThreadPoolExecutor(threads, new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, name + "-" + count.incrementAndGet());
				t.setDaemon(true);
				return t;
			}
		});
		pool.setRemoveOnCancelPolicy(true);
	}

	/**
	 * Runs the task on a worker thread as soon as one is free.
	 */
	@Override
	public void execute(Runnable task) {
		scheduleAfter(0, task);
	}

	/**
	 * Runs the task on a worker thread; the future tells when it has ended.
	 */
	public Future<?> submit(Runnable task) {
		return pool.submit(new Guarded(task));
	}

	/** Runs the task on a worker thread, off the caller's. */
	public static void runAsync(Runnable task) {
		instance.execute(task);
	}

	/** How long runLater waits before running its task, in ms. */
	private static final long LATER_DELAY = 10 * 1000;

	/**
	 * Runs the task once on a worker thread, LATER_DELAY ms from now: for work that cannot be done
	 * yet and is tried again then.
	 */
	public static void runLater(Runnable task) {
		instance.schedule(LATER_DELAY, task);
	}

	/**
	 * Runs the task once after delay ms.
	 */
	public ScheduledTask schedule(long delay, Runnable task) {
		return scheduleAfter(delay, task);
	}

	/**
	 * Runs the task once after delay ms; slack is how much later it may run, and a task run on
	 * time keeps to it.
	 */
	public ScheduledTask schedule(long delay, long slack, Runnable task) {
		return scheduleAfter(delay, task);
	}

	public ScheduledTask scheduleAfter(long delay, Runnable task) {
		ScheduledTask scheduled = new ScheduledTask(this, task, delay);
		synchronized (waiting) {
			List<ScheduledTask> list = waiting.get(task);
			if (list == null) {
				list = new ArrayList<ScheduledTask>(1);
				waiting.put(task, list);
			}
			list.add(scheduled);
		}
		scheduled.setFuture(pool.schedule(scheduled, Math.max(0, delay), TimeUnit.MILLISECONDS));
		return scheduled;
	}

	public ScheduledTask scheduleNow(Runnable task) {
		return scheduleAfter(0, task);
	}

	/**
	 * Runs the task first after delay ms and then every period ms, each run period ms after the end
	 * of the one before. A run that throws is logged and the next run still comes.
	 */
	public void scheduleRepeated(long delay, long period, Runnable task) {
		pool.scheduleWithFixedDelay(new Guarded(task), Math.max(0, delay), period, TimeUnit.MILLISECONDS);
	}

	/**
	 * Cancels the runs of the task that wait, and runs it now.
	 */
	public ScheduledTask reschedule(Runnable task) {
		cancel(task);
		return scheduleNow(task);
	}

	/**
	 * Cancels the runs of the task that have not started.
	 */
	public void cancel(Runnable task) {
		List<ScheduledTask> list;
		synchronized (waiting) {
			list = waiting.remove(task);
		}
		if (list != null) {
			for (ScheduledTask scheduled : list) {
				scheduled.cancel();
			}
		}
	}

	void forget(Runnable task, ScheduledTask scheduled) {
		synchronized (waiting) {
			List<ScheduledTask> list = waiting.get(task);
			if (list != null) {
				list.remove(scheduled);
				if (list.isEmpty()) {
					waiting.remove(task);
				}
			}
		}
	}

	private static final class Guarded implements Runnable {

		private final Runnable task;

		Guarded(Runnable task) {
			this.task = task;
		}

		@Override
		public void run() {
			try {
				task.run();
			} catch (RuntimeException e) {
				log.error("Task " + task + " failed", e);
			}
		}
	}
}
