package app.sync;

import java.nio.ByteBuffer;

/**
 * A business record names an element the server does not have, type code 1834.
 */
public class ElementMissingException extends IndexException {

	public ElementMissingException(final ByteBuffer source) {
		super(source);
	}

	@Override
	public short getType() {
		return 1834;
	}
}
