package app.sync;

import java.nio.ByteBuffer;

/**
 * Business error 1839: the company operation should be tried again.
 */
public class BooleanRetry extends SerializableException {

	public BooleanRetry(final ByteBuffer source) {
		super(source);
	}

	@Override
	public short getType() {
		return 1839;
	}
}
