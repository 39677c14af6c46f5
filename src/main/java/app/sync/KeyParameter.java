package app.sync;

/**
 * The raw bytes of a symmetric key.
 */
public class KeyParameter {
	private final byte[] key;

	public KeyParameter(byte[] key) {
		this.key = key.clone();
	}

	byte[] getKey() {
		return key;
	}
}
