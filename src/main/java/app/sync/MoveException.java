package app.sync;

/**
 * Elements that cannot be moved or copied to the chosen place, type code 2413.
 */
public class MoveException extends IndexException {

	public MoveException(final String message) {
		super(message);
	}

	@Override
	public short getType() {
		return 2413;
	}
}
