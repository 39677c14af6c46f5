package app.sync;

/**
 * An index whose stored data cannot be read back, type code 2402.
 */
public class IndexCorruptException extends IndexException {

	public IndexCorruptException(final String message) {
		super(message);
	}

	@Override
	public short getType() {
		return 2402;
	}
}
