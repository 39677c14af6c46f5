/*
 * Runs cache cleanup repeatedly at random intervals, rescheduling after each run. start builds the
 * task, sets the cache's memory limit to 10 MB (1 MB in debug mode), and schedules the first run.
 */
package app.sync;

import java.util.Random;

/**
 * Perform a task at a random time between 30 and 90 minutes
 *
 */
public class RandomDelayTask implements Runnable {
	private Scheduler scheduler;
	private Random rand;
	private Cache<?,?> cache;
	
	public static void start(Scheduler scheduler, Cache<?,?> cache) {
		RandomDelayTask task = new RandomDelayTask(scheduler, cache);
		task.schedule();
	}

	private RandomDelayTask(Scheduler scheduler, Cache<?,?> cache) {
		this.cache = cache;
		this.scheduler = scheduler;
		this.cache.setMemoryLimit(1024 * 1024 * (Debug.enabled ? 1 : 10));
		this.rand = new Random();
	}
	
	private void schedule() {
		int delayMinute = 60 * 60 * 1000;
		// nextInt(3600000) gives 0 to 3599999 ms, and adding 1800000 gives delays from 1800000 to
		// 5399999 ms.
		int offset = rand.nextInt(delayMinute) + delayMinute / 2;
		scheduler.schedule(offset, this);
	}

	@Override
	public void run() {
		try {
			cache.cleanUp();
			schedule();
		} catch (ProcessingException e) {
			throw new RuntimeException(e);
		} catch (InterruptedException e) {
			// Restores the interrupt flag and stops without rescheduling.
			Thread.currentThread().interrupt();
			
		} catch (ClosedException e) {
		} catch (StorageException e) {
			schedule();
			
		} 
	}

}
