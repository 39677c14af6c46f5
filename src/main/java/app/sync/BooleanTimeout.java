package app.sync;

import java.nio.ByteBuffer;

/**
 * Business error 1832: the company operation timed out on the server.
 */
public class BooleanTimeout extends SerializableException {

	public BooleanTimeout(final ByteBuffer source) {
		super(source);
	}

	@Override
	public short getType() {
		return 1832;
	}
}
