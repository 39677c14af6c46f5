package app.sync;

/**
 * Thrown when a block's digest differs from the digest it should have.
 */
public class HashMismatchException extends Exception {

	private static final long serialVersionUID = 1L;

	public HashMismatchException(BlockDigest actual, BlockDigest expected) {
		super("Hash mismatch: got " + actual + ", expected " + expected);
	}
}
