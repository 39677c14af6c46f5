package app.sync;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * The key of an element's content as the element keeps it: bytes that travel in the element's
 * secure part only. Written as their length and the bytes.
 */
public final class EncryptedElementKey implements StorageKey {

	private final byte[] encoded;

	public EncryptedElementKey(byte[] encoded) {
		this.encoded = encoded.clone();
	}

	public void toBytes(ByteBuffer out) {
		out.putInt(encoded.length);
		out.put(encoded);
	}

	public static EncryptedElementKey fromBytes(ByteBuffer in) {
		byte[] encoded = new byte[in.getInt()];
		in.get(encoded);
		return new EncryptedElementKey(encoded);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof EncryptedElementKey && Arrays.equals(encoded, ((EncryptedElementKey) o).encoded);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(encoded);
	}
}
