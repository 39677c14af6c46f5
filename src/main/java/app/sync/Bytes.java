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

	/** Writes the length of an array as IntCodec does. */
	public static void writeLength(int length, ByteBuffer buffer) {
		IntCodec.writeLength(length, buffer);
	}

	public static int readLength(ByteBuffer buffer) {
		return IntCodec.readLength(buffer);
	}

	/** Same length and the same bytes; two nulls are equal. */
	public static boolean equals(byte[] a, byte[] b) {
		return java.util.Arrays.equals(a, b);
	}
}
