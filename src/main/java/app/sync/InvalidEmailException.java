package app.sync;

import java.nio.ByteBuffer;

/**
 * Peer error with type 0x071D. Its messages are localized, with the base message as the parameter.
 */
public class InvalidEmailException extends IndexException {

	/**
	 * Constructor for InvalidEmailException.
	 */
	public InvalidEmailException() {
		super();
	}

	/**
	 * Constructor for InvalidEmailException.
	 * @param buff
	 */
	public InvalidEmailException(final ByteBuffer buff) {
		super(buff);

	}

	/**
	 * Constructor for InvalidEmailException.
	 * @param message
	 */
	public InvalidEmailException(final String message) {
		super(message);
	}

	/**
	 * Constructor for InvalidEmailException.
	 * @param message
	 * @param cause
	 */
	public InvalidEmailException(final String message, final Throwable cause) {
		super(message, cause);
	}

	@Override
	public short getType() {
		return 0x071D;
	}

	@Override
	public String getLocalizedMessage() {
		// Both message methods use the same key and pass the base message as the parameter.
		return Messages3.getString("Error.ShareDialog.NoValidEmail", super.getMessage());
	}

	@Override
	public String getMessage() {
		return Messages3.translateWithParams("Error.ShareDialog.NoValidEmail", Language.locale,
				new Object[] { super.getMessage() });
	}
}
