package app.sync;

import java.nio.ByteBuffer;

/**
 * A name that cannot be used for an element, type code 2411. NameTooBigException (2412) is the
 * case of a name that is too long.
 */
public class CopyException extends IndexException {

	public CopyException() {
		super();
	}

	public CopyException(final String name) {
		super("Invalid name: " + name);
	}

	public CopyException(final ByteBuffer source) {
		super(source);
	}

	@Override
	public short getType() {
		return 2411;
	}
}
