package app.sync;

import java.io.IOException;

/**
 * A stream copy failed; carries how many bytes were written before the failure.
 */
public class PartialCopyException extends IOException {

	private final long count;

	public PartialCopyException(long count, IOException cause) {
		super("Copy failed after " + count + " bytes", cause);
		this.count = count;
	}

	public long getCount() {
		return count;
	}
}
