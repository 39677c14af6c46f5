package app.sync;

/**
 * One-shot timer job. It trims the owner's cache, then always clears owner.flushTask so the next
 * put can schedule another run.
 */
class FlushTask implements Runnable {

	final DbEntryStore owner;

	FlushTask(DbEntryStore owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		try {
			owner.cache.trim(0.9, null);
		} catch (ProcessingException e) {
			// ignore
		} catch (ClosedException e) {
			// ignore
		} catch (StorageException e) {
			// next try
		} catch (InterruptedException e) {
			// Restores the interrupt flag for the scheduler thread.
			Thread.currentThread().interrupt();
		} catch (NullPointerException e) {
			// An NPE is tolerated only once the cache is closed.
			if (!owner.cache.isClosed()) { // do not ignore NPE if cache is
				// not closed
				throw e;
			}
			// else ignore
		} finally {
			synchronized (owner.timerLock) {
				owner.flushTask = null; // allow the next flush to be scheduled
			}
		}
	}
}
