package app.sync;

/**
 * An index written in a version this client does not read, type code 2404.
 */
public class IndexVersionException extends IndexException {

	public IndexVersionException(final String message) {
		super(message);
	}

	@Override
	public short getType() {
		return 2404;
	}
}
