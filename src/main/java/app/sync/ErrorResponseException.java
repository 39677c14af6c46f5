package app.sync;

import java.nio.ByteBuffer;

/**
 * Error reply 5811 to a piece request: the server answered with an error.
 */
public class ErrorResponseException extends IndexException {

	public ErrorResponseException(final ByteBuffer source) {
		super(source);
	}

	@Override
	public short getType() {
		return 5811;
	}
}
