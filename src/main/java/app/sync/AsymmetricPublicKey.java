package app.sync;

import java.nio.ByteBuffer;

/**
 * A public key in its encoded (X.509 SubjectPublicKeyInfo) form; on the wire a length, then the
 * bytes.
 */
public class AsymmetricPublicKey {

	private final byte[] encoded;

	public AsymmetricPublicKey(byte[] encoded) {
		this.encoded = encoded;
	}

	public static AsymmetricPublicKey readFromBuffer(ByteBuffer buffer) {
		byte[] encoded = new byte[IntCodec.readLength(buffer)];
		buffer.get(encoded);
		return new AsymmetricPublicKey(encoded);
	}

	public void toBytes(ByteBuffer buffer) {
		IntCodec.writeLength(encoded.length, buffer);
		buffer.put(encoded);
	}
}
