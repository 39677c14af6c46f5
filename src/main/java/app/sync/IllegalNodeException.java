package app.sync;

/**
 * A node that cannot take part in the operation asked, type code 2409.
 */
public class IllegalNodeException extends IndexException {

	public IllegalNodeException(final String message) {
		super(message);
	}

	@Override
	public short getType() {
		return 2409;
	}
}
