package app.sync;

/**
 * An index the user may not read or change, type code 2406.
 */
public class IndexAccessException extends IndexException {

	public IndexAccessException(final String message) {
		super(message);
	}

	@Override
	public short getType() {
		return 2406;
	}
}
