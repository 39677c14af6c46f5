package app.sync;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * The checksum of a file entry, kept as the server gives it. On the wire its byte length (IntCodec) and the bytes.
 */
public final class ChecksumValue {

	private final byte[] bytes;

	public ChecksumValue(byte[] bytes) {
		this.bytes = bytes;
	}

	public static ChecksumValue read(ByteBuffer buffer) {
		byte[] bytes = new byte[IntCodec.readLength(buffer)];
		buffer.get(bytes);
		return new ChecksumValue(bytes);
	}

	public void toBytes(ByteBuffer buffer) {
		IntCodec.writeLength(bytes.length, buffer);
		buffer.put(bytes);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof ChecksumValue && Arrays.equals(bytes, ((ChecksumValue) obj).bytes);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(bytes);
	}

	@Override
	public String toString() {
		return IntCodec.bytesToString(bytes);
	}
}
