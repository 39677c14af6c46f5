package app.sync;

/**
 * Reading a block of a transfer failed for good: the block could not be had, or its data was
 * damaged.
 */
public class ReadError extends Exception {

	public ReadError(String message) {
		super(message);
	}
}
