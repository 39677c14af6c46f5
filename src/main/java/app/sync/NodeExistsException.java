package app.sync;

/**
 * A node that the index holds already, type code 2408.
 */
public class NodeExistsException extends IndexException {

	public NodeExistsException(final String message) {
		super(message);
	}

	@Override
	public short getType() {
		return 2408;
	}
}
