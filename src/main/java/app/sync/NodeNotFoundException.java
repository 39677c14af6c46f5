package app.sync;

/**
 * A node that the index does not hold, type code 2407.
 */
public class NodeNotFoundException extends IndexException {

	public NodeNotFoundException(final String message) {
		super(message);
	}

	@Override
	public short getType() {
		return 2407;
	}
}
