package app.sync;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Hash of a file's content (32 bytes), which also keys its encryption; written as its raw bytes.
 */
public final class FileHash {
	private static final int LENGTH = 32;

	private final byte[] bytes;

	private FileHash(byte[] bytes) {
		this.bytes = bytes;
	}

	public static FileHash read(ByteBuffer buffer) {
		byte[] bytes = new byte[LENGTH];
		buffer.get(bytes);
		return new FileHash(bytes);
	}

	/** The name a download gives the file in its messages: the hash in hex. */
	public String getFileName() {
		return toString();
	}

	public void toBytes(ByteBuffer buffer) {
		buffer.put(bytes);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof FileHash && Arrays.equals(bytes, ((FileHash) obj).bytes);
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
