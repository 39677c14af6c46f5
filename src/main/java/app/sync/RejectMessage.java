package app.sync;

import java.nio.ByteBuffer;

/**
 * Error reply 5810 to a piece request: the request was rejected.
 */
public class RejectMessage extends IndexException {

	public RejectMessage(final ByteBuffer source) {
		super(source);
	}

	@Override
	public short getType() {
		return 5810;
	}
}
