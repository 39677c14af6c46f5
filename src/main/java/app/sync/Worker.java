package app.sync;

/**
 * The thread a Job runs on. A running job asks it now and then whether a better job waits.
 */
public interface Worker {

	/**
	 * Throws a RESTING/PREEMPTED TransferException when a better job has come into the queue.
	 */
	void checkPreemption() throws TransferException;
}
