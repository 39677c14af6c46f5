package app.sync;

import java.nio.ByteBuffer;

/**
 * A business record was skipped by the server, type code 1845.
 */
public class ElementSkippedException extends IndexException {

	public ElementSkippedException(final ByteBuffer source) {
		super(source);
	}

	@Override
	public short getType() {
		return 1845;
	}
}
