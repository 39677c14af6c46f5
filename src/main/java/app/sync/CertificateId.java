package app.sync;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Identifies a certificate by its bytes (e.g. a fingerprint); on the wire a length, then the bytes.
 */
public class CertificateId {

	private final byte[] id;

	public CertificateId(byte[] id) {
		this.id = id;
	}

	public static CertificateId readFromBuffer(ByteBuffer buffer) {
		byte[] id = new byte[IntCodec.readLength(buffer)];
		buffer.get(id);
		return new CertificateId(id);
	}

	public void toBytes(ByteBuffer buffer) {
		IntCodec.writeLength(id.length, buffer);
		buffer.put(id);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof CertificateId && Arrays.equals(id, ((CertificateId) o).id);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(id);
	}

	@Override
	public String toString() {
		return IntCodec.bytesToString(id);
	}
}
