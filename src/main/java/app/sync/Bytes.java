package app.sync;

import java.nio.ByteBuffer;

public final class Bytes {

	private Bytes() {
	}

	/**
	 * Copies the remaining bytes of the buffer, leaving its position unchanged.
	 */
	public static byte[] toArray(ByteBuffer buffer) {
		byte[] out = new byte[buffer.remaining()];
		buffer.duplicate().get(out);
		return out;
	}
}
