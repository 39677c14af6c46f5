package app.sync;

/**
 * An item of the index that the operation failed on, type code 2410.
 */
public class IndexItemException extends IndexException {

	public IndexItemException(final String message) {
		super(message);
	}

	@Override
	public short getType() {
		return 2410;
	}
}
