package app.sync;

/**
 * Work that reports through a Monitor and can be paused and queried.
 */
public interface PausableTransfer {
	void process(Monitor monitor);

	void setPause(boolean pause);

	boolean isPaused();

	/**
	 * Takes this transfer's turn, then keeps waiting while it is paused. A cancel on the monitor
	 * ends the wait.
	 */
	default void waitUntilResumed(Monitor monitor) throws CancelException {
		do {
			process(monitor);
		} while (isPaused());
	}
}
