package app.sync;

/**
 * Runs an asymmetric cipher over a whole message at once.
 */
public class BufferedCipher {
	private final AsymmetricCipher cipher;

	public BufferedCipher(AsymmetricCipher cipher) {
		this.cipher = cipher;
	}

	public byte[] process(byte[] in, int off, int len) throws AuthException {
		return cipher.processBlock(in, off, len);
	}
}
