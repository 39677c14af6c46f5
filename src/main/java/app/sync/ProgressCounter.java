package app.sync;

import java.util.concurrent.ExecutionException;

/**
 * Counts the work of a run as done out of total: work done advances it, newly found work widens
 * the total, and a failure ends the run.
 */
public interface ProgressCounter {

	/** Adds work done. */
	void advance(long count);

	/** Adds work still to do. */
	void rewind(long count);

	/** Starts a fresh run at nothing done of nothing. */
	void reset();

	/** Ends the run as failed; returns the failure for the caller to throw. */
	ExecutionException fail(Throwable cause);
}
