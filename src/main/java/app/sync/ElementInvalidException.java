package app.sync;

import java.nio.ByteBuffer;

/**
 * A business record names an element that is not valid for it, type code 1833.
 */
public class ElementInvalidException extends IndexException {

	public ElementInvalidException(final ByteBuffer source) {
		super(source);
	}

	@Override
	public short getType() {
		return 1833;
	}
}
