package app.sync;

/**
 * Work that reports through a Monitor and can be paused and queried.
 */
public interface PausableTransfer {
	void process(Monitor monitor);

	void setPause(boolean pause);

	boolean isPaused();
}
