package app.sync;

import java.util.concurrent.atomic.AtomicLong;

/** Stamps that order the changes made here: each is greater than the one before. */
public final class ChangeStamp {
	private static final AtomicLong last = new AtomicLong();

	private ChangeStamp() {
	}

	/** A stamp greater than any given before, and not below the current time. */
	public static long next() {
		return last.updateAndGet(prev -> Math.max(prev + 1, Clock.now()));
	}
}
