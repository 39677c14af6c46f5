package app.sync;

/**
 * A change that conflicts with the index's current state, type code 2405.
 */
public class IndexConflictException extends IndexException {

	public IndexConflictException(final String message) {
		super(message);
	}

	@Override
	public short getType() {
		return 2405;
	}
}
