package app.sync;

import java.nio.ByteBuffer;

/**
 * Error reply 5808 to a piece request: the request failed.
 */
public class FailureMessage extends IndexException {

	public FailureMessage(final ByteBuffer source) {
		super(source);
	}

	@Override
	public short getType() {
		return 5808;
	}
}
