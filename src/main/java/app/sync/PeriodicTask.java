/*
 * Shrinks the memory store every minute, or every hour in debug mode, rescheduling itself after
 * each run. The constructor schedules the first run, and debug mode also caps the store at one
 * megabyte.
 */
package app.sync;

public class PeriodicTask implements Runnable {
	private MemoryStore store;
	private Scheduler scheduler;

	public PeriodicTask(Scheduler scheduler, MemoryStore store) {
		this.store = store;
		this.scheduler = scheduler;
		if (Debug.enabled)
			this.store.setMemoryLimit(1024 * 1024);
		schedule();
	}

	private void schedule() {
		int waitTime = 60 * 1000;
		// in debug mode, wait an hour instead of a minute
		if (Debug.enabled)
			waitTime *= 60;
		scheduler.schedule(waitTime, this);
	}

	@Override
	public void run() {
		// A ClosedException or InterruptedException ends the cycle because schedule is not called.
		// A StorageException only skips this round.
		try {
			store.shrink(0.7);
			schedule();
			
		} catch (ProcessingException e) {
			throw new RuntimeException(e);
			
		} catch (InterruptedException e) {
			// give up
		} catch (ClosedException e) {
			// ignore
		} catch (StorageException e) {
			schedule();
		}
	}
}
