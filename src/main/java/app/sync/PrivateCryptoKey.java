package app.sync;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.interfaces.RSAKey;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * The private half of an RSA key pair, with the id of the pair. Written as the id, the length
 * and the PKCS#8 encoding.
 */
public final class PrivateCryptoKey {

	private final byte keyId;

	private final PrivateKey key;

	PrivateCryptoKey(byte keyId, PrivateKey key) {
		this.keyId = keyId;
		this.key = key;
	}

	public byte getKeyId() {
		return keyId;
	}

	PrivateKey getKey() {
		return key;
	}

	/** A fresh pair of the same size whose id follows this key's id. */
	public CryptoKeyPair nextKeyPair() {
		int bits = ((RSAKey) key).getModulus().bitLength();
		return new CryptoKeyPair(bits, (byte) (keyId + 1));
	}

	public void toBytes(ByteBuffer out) {
		byte[] encoded = key.getEncoded();
		out.put(keyId);
		out.putInt(encoded.length);
		out.put(encoded);
	}

	public static PrivateCryptoKey fromBytes(ByteBuffer in) {
		byte keyId = in.get();
		byte[] encoded = new byte[in.getInt()];
		in.get(encoded);
		try {
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(encoded));
			return new PrivateCryptoKey(keyId, key);
		} catch (GeneralSecurityException e) {
			throw new IllegalArgumentException("unreadable private key", e);
		}
	}
}
