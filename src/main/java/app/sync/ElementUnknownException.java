package app.sync;

import java.nio.ByteBuffer;

/**
 * A business record names an element of a kind the server does not know, type code 1843.
 */
public class ElementUnknownException extends IndexException {

	public ElementUnknownException(final ByteBuffer source) {
		super(source);
	}

	@Override
	public short getType() {
		return 1843;
	}
}
