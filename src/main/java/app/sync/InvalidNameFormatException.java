package app.sync;

/**
 * A name that its name class can't take in the form given; reason tells which rule it broke
 * (4: the name is not in the form the class keeps names in).
 */
public class InvalidNameFormatException extends CopyException {

	private final int reason;

	public InvalidNameFormatException(final int reason) {
		super("format rule " + reason);
		this.reason = reason;
	}

	public int getReason() {
		return reason;
	}
}
