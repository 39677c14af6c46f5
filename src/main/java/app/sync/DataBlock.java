package app.sync;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * An RSA private key (a user's or a session's), held as its PKCS#8 encoding. On the wire it is an
 * int length followed by the encoding.
 */
public final class DataBlock {
	private final byte[] encoded;
	private final PrivateKey key;

	public DataBlock(byte[] encoded) {
		this.encoded = encoded.clone();
		try {
			this.key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(this.encoded));
		} catch (GeneralSecurityException e) {
			throw new IllegalArgumentException("Not an RSA private key", e);
		}
	}

	/** The PKCS#8 encoding. */
	public byte[] getBytes() {
		return encoded.clone();
	}

	public PrivateKey getData() {
		return key;
	}

	public CipherKey getCipherKey() {
		return new CipherKey(key);
	}

	/** Decrypts data encrypted with the matching public key (RSA, PKCS#1 padding). */
	public byte[] decrypt(byte[] data) throws AuthException {
		try {
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, key);
			return cipher.doFinal(data);
		} catch (GeneralSecurityException e) {
			throw new AuthException(e);
		}
	}

	/** Reads a key whose encoding is all the remaining bytes, as getBytes() gives it. */
	public static DataBlock fromBuffer(ByteBuffer buffer) {
		byte[] bytes = new byte[buffer.remaining()];
		buffer.get(bytes);
		return new DataBlock(bytes);
	}

	public static DataBlock read(ByteBuffer buffer) {
		byte[] bytes = new byte[buffer.getInt()];
		buffer.get(bytes);
		return new DataBlock(bytes);
	}

	public void toBytes(ByteBuffer buffer) {
		buffer.putInt(encoded.length);
		buffer.put(encoded);
	}
}
