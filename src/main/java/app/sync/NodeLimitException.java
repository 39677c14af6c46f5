package app.sync;

/**
 * A folder that holds as many nodes as it may, type code 2414.
 */
public class NodeLimitException extends IndexException {

	public NodeLimitException(final String message) {
		super(message);
	}

	@Override
	public short getType() {
		return 2414;
	}
}
