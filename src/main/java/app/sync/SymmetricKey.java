package app.sync;

import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * An AES key with its generation: a key that replaces another has a higher generation.
 */
public final class SymmetricKey {

	private static final int BITS = 128;

	private final byte[] encoded;

	private final int generation;

	public SymmetricKey(byte[] encoded, int generation) {
		this.encoded = encoded.clone();
		this.generation = generation;
	}

	/** A fresh random AES key of the first generation. */
	public static SymmetricKey generate() {
		try {
			KeyGenerator generator = KeyGenerator.getInstance("AES");
			generator.init(BITS);
			SecretKey key = generator.generateKey();
			return new SymmetricKey(key.getEncoded(), 0);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException("AES is not available", e);
		}
	}

	public byte[] getEncoded() {
		return encoded.clone();
	}

	public int getGeneration() {
		return generation;
	}

	/** True when this key replaces previous: it comes from a later generation. */
	public boolean isSuccessorOf(SymmetricKey previous) {
		return generation > previous.generation;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof SymmetricKey))
			return false;
		SymmetricKey other = (SymmetricKey) o;
		return generation == other.generation && Arrays.equals(encoded, other.encoded);
	}

	@Override
	public int hashCode() {
		return 31 * Arrays.hashCode(encoded) + generation;
	}
}
