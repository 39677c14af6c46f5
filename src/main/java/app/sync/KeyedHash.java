package app.sync;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-256 over the key followed by everything passed to update.
 */
public class KeyedHash {

	private final MessageDigest md;

	public KeyedHash(byte[] key) {
		try {
			md = MessageDigest.getInstance("SHA-256");
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
		md.update(key);
	}

	public void update(byte[] data) {
		md.update(data);
	}

	/**
	 * Returns the 32-byte hash; the hash can't be updated afterwards.
	 */
	public byte[] digest() {
		return md.digest();
	}
}
