package app.sync;

import java.util.concurrent.TimeoutException;

/**
 * The program's time source: wall-clock milliseconds for stored and compared times, nanoseconds
 * for measuring intervals, and waits on a monitor until a condition holds.
 */
public final class Clock {

	/** Longest single wait before a condition is checked again, for conditions nobody notifies. */
	private static final long POLL_MILLIS = 100;

	private Clock() {
	}

	/** Current wall-clock time in milliseconds since the epoch. */
	public static long milliTime() {
		return System.currentTimeMillis();
	}

	/** The current time in milliseconds, as a creation or modification time. */
	public static long now() {
		return milliTime();
	}

	/** Monotonic nanoseconds; only differences between two values have a meaning. */
	public static long nanoTime() {
		return System.nanoTime();
	}

	/**
	 * Waits on monitor until condition holds or timeoutMillis pass; a notify on monitor makes the
	 * condition be checked at once. Returns either way. An interrupt does not end the wait; the
	 * thread's interrupt flag is set again on return.
	 */
	public static void waitOn(Object monitor, long timeoutMillis,
			com.lanladex.roof.client.rpc.Condition condition) {
		final long deadline = nanoTime() + timeoutMillis * 1000000L;
		boolean interrupted = false;
		try {
			synchronized (monitor) {
				while (!condition.holds()) {
					long remaining = (deadline - nanoTime()) / 1000000L;
					if (remaining <= 0) {
						return;
					}
					try {
						monitor.wait(Math.min(remaining, POLL_MILLIS));
					} catch (InterruptedException e) {
						interrupted = true;
					}
				}
			}
		} finally {
			if (interrupted) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/**
	 * Waits on monitor until condition holds; a notify on monitor makes the condition be checked
	 * at once. Throws TimeoutException if it still does not hold after timeoutMillis. Interrupts are
	 * handled as in waitOn.
	 */
	public static void waitFor(Object monitor, long timeoutMillis, Condition condition) throws TimeoutException {
		final long deadline = nanoTime() + timeoutMillis * 1000000L;
		boolean interrupted = false;
		try {
			synchronized (monitor) {
				while (!condition.evaluate()) {
					long remaining = (deadline - nanoTime()) / 1000000L;
					if (remaining <= 0) {
						throw new TimeoutException("condition not met after " + timeoutMillis + " ms");
					}
					try {
						monitor.wait(Math.min(remaining, POLL_MILLIS));
					} catch (InterruptedException e) {
						interrupted = true;
					}
				}
			}
		} finally {
			if (interrupted) {
				Thread.currentThread().interrupt();
			}
		}
	}
}
