package app.sync;

import java.io.IOException;

/**
 * The local copy of a file transferred as one stream: a download appends the data it receives, an
 * upload sends what is held and finishes it.
 */
public interface StreamCache {

	/** Adds the data at the end of what is held. */
	void append(byte[] data) throws IOException;

	/** Whether all of the file's data is held. */
	boolean isComplete();

	void finish(boolean keep, boolean notify) throws StreamException;

	/**
	 * Says which of the file's data is not held yet, for the error that rejects a job needing it
	 * all; detail, when not null, is added to the text.
	 */
	String describeMissing(String detail);

	/** All of the data held. */
	byte[] readBytes() throws IOException;
}
