package app.sync;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs posted events one after another, in posting order, on one daemon thread named after the
 * queue. The thread ends when the queue has been idle for a while and starts again on the next post.
 */
public class EventQueue {
	private static final Logger log = LoggerFactory.getLogger(EventQueue.class);

	private final String name;
	private final ExecutorService executor;

	public EventQueue(final String name) {
		this.name = name;
		ThreadPoolExecutor pool = new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
					@Override
					public Thread newThread(Runnable r) {
						Thread t = new Thread(r, name);
						t.setDaemon(true);
						return t;
					}
				});
		pool.allowCoreThreadTimeOut(true);
		this.executor = pool;
	}

	/**
	 * Queues the event. An event that throws is logged, and the following events still run.
	 */
	public void post(final Runnable event) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					event.run();
				} catch (RuntimeException e) {
					log.error("event " + event + " failed in queue " + name, e);
				}
			}
		});
	}
}
