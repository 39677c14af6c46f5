package app.sync;

import java.nio.ByteBuffer;

/**
 * Business error 1840: the company operation was cancelled.
 */
public class BooleanCancel extends SerializableException {

	public BooleanCancel(final ByteBuffer source) {
		super(source);
	}

	@Override
	public short getType() {
		return 1840;
	}
}
