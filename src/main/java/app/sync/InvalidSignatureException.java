package app.sync;

import java.nio.ByteBuffer;

/**
 * A signature that does not match the signed data, type code 2401.
 */
public class InvalidSignatureException extends IndexException {

	public InvalidSignatureException() {
		super();
	}

	public InvalidSignatureException(final String message) {
		super(message);
	}

	public InvalidSignatureException(final ByteBuffer source) {
		super(source);
	}

	@Override
	public short getType() {
		return 2401;
	}
}
