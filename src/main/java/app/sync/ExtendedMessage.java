package app.sync;

import java.nio.ByteBuffer;

/**
 * Business error 1821, which a SyncMessage request maps to its own class.
 */
public class ExtendedMessage extends SerializableException {

	public ExtendedMessage(final ByteBuffer source) {
		super(source);
	}

	@Override
	public short getType() {
		return 1821;
	}
}
