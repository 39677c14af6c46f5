package app.sync;

import java.nio.ByteBuffer;

/**
 * The server refused an operation on a company or its groups (the user may not do it, or the
 * company's rules forbid it); the message is the server's reason, shown to the user. The type
 * code 1849 is chosen here, next to the company errors (1846, 1847).
 */
public class OperationRejectedException extends IndexException {

	public OperationRejectedException(ByteBuffer source) {
		super(source);
	}

	@Override
	public short getType() {
		return 1849;
	}
}
