package app.sync;

/**
 * An operation the service refused to carry out, type code 5804.
 */
public class OperationException extends IndexException {

	@Override
	public short getType() {
		return 5804;
	}
}
