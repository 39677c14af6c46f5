package app.sync;

import java.nio.ByteBuffer;

/**
 * An X.509 certificate held in its encoded (DER) form, e.g. a user's or a device's certificate.
 * On the wire it is the length of the encoding followed by its bytes.
 */
public class Certificate {
	private final byte[] encoded;

	public Certificate(byte[] encoded) {
		this.encoded = encoded;
	}

	/** The encoded certificate, as given. */
	public byte[] getEncoded() {
		return encoded;
	}

	public void toBytes(ByteBuffer buffer) {
		IntCodec.writeLength(encoded.length, buffer);
		buffer.put(encoded);
	}

	public static Certificate read(ByteBuffer buffer) {
		byte[] encoded = new byte[IntCodec.readLength(buffer)];
		buffer.get(encoded);
		return new Certificate(encoded);
	}
}
