package app.sync;

/**
 * A reply the service could not give, type code 5805.
 */
public class ReplyException extends IndexException {

	@Override
	public short getType() {
		return 5805;
	}
}
