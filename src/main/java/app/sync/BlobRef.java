package app.sync;

import java.nio.ByteBuffer;

/**
 * Id of the blob a piece belongs to, as a piece header carries it: 30 raw bytes.
 */
public final class BlobRef {
	private static final int LENGTH = 30;

	private final byte[] bytes;

	private BlobRef(byte[] bytes) {
		this.bytes = bytes;
	}

	public static BlobRef read(ByteBuffer buffer) {
		byte[] bytes = new byte[LENGTH];
		buffer.get(bytes);
		return new BlobRef(bytes);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(LENGTH * 2);
		for (byte b : bytes) {
			sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
		}
		return sb.toString();
	}
}
