package app.sync;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Id of a piece: the 20-byte SHA-1 hash of its data, written as its raw bytes.
 */
public final class InfoHash {
	private static final int LENGTH = 20;

	private final byte[] bytes;

	private InfoHash(byte[] bytes) {
		this.bytes = bytes;
	}

	public static InfoHash read(ByteBuffer buffer) {
		byte[] bytes = new byte[LENGTH];
		buffer.get(bytes);
		return new InfoHash(bytes);
	}

	public static InfoHash fromBytes(ByteBuffer buffer) {
		return read(buffer);
	}

	public void toBytes(ByteBuffer buffer) {
		buffer.put(bytes);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof InfoHash && Arrays.equals(bytes, ((InfoHash) obj).bytes);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(bytes);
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
