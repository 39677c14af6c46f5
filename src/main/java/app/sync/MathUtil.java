package app.sync;

import java.security.Key;
import java.security.SecureRandom;

/**
 * Shared random source and key encoding.
 */
public final class MathUtil {

	private static final SecureRandom RANDOM = new SecureRandom();

	private MathUtil() {
	}

	public static SecureRandom getSecureRandom() {
		return RANDOM;
	}

	/** The key in its standard encoding (PKCS#8 for a private key, X.509 for a public one). */
	public static byte[] encode(Key key) {
		return key.getEncoded();
	}
}
