package app.sync;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A SHA-256 digest fed in pieces: update, then doFinal writes the hash and starts over.
 */
public class Digest {

	static final String ALGORITHM = "SHA-256";

	private final MessageDigest digest;

	public Digest() {
		try {
			digest = MessageDigest.getInstance(ALGORITHM);
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform has SHA-256.
			throw new IllegalStateException(e);
		}
	}

	public void update(byte[] in, int off, int len) {
		digest.update(in, off, len);
	}

	public int getDigestSize() {
		return digest.getDigestLength();
	}

	/** Writes the hash at out[off] and returns its length. */
	public int doFinal(byte[] out, int off) {
		byte[] hash = digest.digest();
		System.arraycopy(hash, 0, out, off, hash.length);
		return hash.length;
	}
}
