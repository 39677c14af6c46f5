package app.sync;

import java.nio.ByteBuffer;

/**
 * Business error 1837: the company operation failed; its message says why.
 */
public class BooleanError extends SerializableException {

	public BooleanError(final ByteBuffer source) {
		super(source);
	}

	@Override
	public short getType() {
		return 1837;
	}
}
