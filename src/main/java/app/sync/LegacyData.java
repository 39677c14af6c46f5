package app.sync;

import java.nio.ByteBuffer;

/**
 * The block that records of the first versions carry and that is no longer read: its length, then
 * its bytes.
 */
public final class LegacyData {

	private LegacyData() {
	}

	public static void skip(ByteBuffer buffer) {
		int length = IntCodec.readLength(buffer);
		buffer.position(buffer.position() + length);
	}
}
