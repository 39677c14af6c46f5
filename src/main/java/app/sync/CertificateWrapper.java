package app.sync;

import java.nio.ByteBuffer;

/**
 * An X.509 certificate in its encoded form as a message carries it: the length of the encoding,
 * then its bytes.
 */
public class CertificateWrapper {

	private final byte[] encoded;

	public CertificateWrapper(byte[] encoded) {
		this.encoded = encoded;
	}

	public static CertificateWrapper read(ByteBuffer buffer) {
		byte[] encoded = new byte[IntCodec.readLength(buffer)];
		buffer.get(encoded);
		return new CertificateWrapper(encoded);
	}

	public static CertificateWrapper fromBytes(ByteBuffer buffer) {
		return read(buffer);
	}

	public void toBytes(ByteBuffer buffer) {
		IntCodec.writeLength(encoded.length, buffer);
		buffer.put(encoded);
	}

	/**
	 * @return the encoded certificate
	 */
	public byte[] getCertificate() {
		return encoded;
	}

	@Override
	public String toString() {
		return "certificate (" + encoded.length + " bytes)";
	}
}
