package app.sync;

import java.nio.ByteBuffer;

/**
 * A business record came out of the order the server expects, type code 1835.
 */
public class ElementOrderException extends IndexException {

	public ElementOrderException(final ByteBuffer source) {
		super(source);
	}

	@Override
	public short getType() {
		return 1835;
	}
}
