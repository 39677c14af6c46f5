/*
 * Splits receiver time into idle time, spent waiting between beforeReceive and afterReceive, and
 * busy time, from afterReceive to the next beforeReceive. It warns when busy exceeds idle after
 * more than one second has been measured. A measurement restarts at the next afterReceive once it
 * passes 60 seconds or triggers the warning.
 */
package app.sync;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReceiveTimer {
	private static final Logger log =
			LoggerFactory
			.getLogger(ReceiveTimer.class);

	private long start = -1;
	private long lastMark;
	private long busyNanos;
	private long idleNanos;

	public void beforeReceive() {
		if (start >= 0) {
			final long now = Clock.nanoTime();
			busyNanos += now - lastMark;
			lastMark = now;
			final long totalNanos = busyNanos + idleNanos;
			if (busyNanos > idleNanos && totalNanos > 1000000000l) {
				// at least a second has been measured
				log.warn("Spending more time dispatching than listening in receiver");
				start = -1;
			} else if (totalNanos > 60000000000l) {
				start = -1;
			}
		}
	}

	public void afterReceive() {
		final long now = Clock.nanoTime();
		if (start == -1) {
			start = now;
			lastMark = now;
			busyNanos = 0;
			idleNanos = 0;
		} else {
			idleNanos += now - lastMark;
			lastMark = now;
		}
	}
}
