package app.sync;

/**
 * An index held locked by another user of it, type code 2403.
 */
public class IndexLockException extends IndexException {

	public IndexLockException(final String message) {
		super(message);
	}

	@Override
	public short getType() {
		return 2403;
	}
}
