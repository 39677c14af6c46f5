package app.sync;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Where a listing goes on: an opaque token the server gives and takes back. On the wire its byte length (IntCodec) and the bytes.
 */
public final class Cursor {

	private final byte[] bytes;

	public Cursor(byte[] bytes) {
		this.bytes = bytes;
	}

	public static Cursor fromBytes(ByteBuffer buffer) {
		byte[] bytes = new byte[IntCodec.readLength(buffer)];
		buffer.get(bytes);
		return new Cursor(bytes);
	}

	public void toBytes(ByteBuffer buffer) {
		IntCodec.writeLength(bytes.length, buffer);
		buffer.put(bytes);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof Cursor && Arrays.equals(bytes, ((Cursor) obj).bytes);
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
