package app.sync;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

/**
 * The public half of an RSA key pair, with the id of the pair (a small number counting the
 * rotations of a role key). Written as the id, the length and the X.509 encoding.
 */
public final class PublicCryptoKey {

	private final byte keyId;

	private final PublicKey key;

	PublicCryptoKey(byte keyId, PublicKey key) {
		this.keyId = keyId;
		this.key = key;
	}

	public byte getKeyId() {
		return keyId;
	}

	PublicKey getKey() {
		return key;
	}

	public void toBytes(ByteBuffer out) {
		byte[] encoded = key.getEncoded();
		out.put(keyId);
		out.putInt(encoded.length);
		out.put(encoded);
	}

	public static PublicCryptoKey fromBytes(ByteBuffer in) {
		byte keyId = in.get();
		byte[] encoded = new byte[in.getInt()];
		in.get(encoded);
		try {
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
			return new PublicCryptoKey(keyId, key);
		} catch (GeneralSecurityException e) {
			throw new IllegalArgumentException("unreadable public key", e);
		}
	}
}
