package app.sync;

/**
 * A symmetric key with the initialisation vector to start the chain.
 */
public class ParametersWithIV {
	private final KeyParameter key;
	private final byte[] iv;

	public ParametersWithIV(KeyParameter key, byte[] iv) {
		this.key = key;
		this.iv = iv.clone();
	}

	KeyParameter getKey() {
		return key;
	}

	byte[] getIV() {
		return iv;
	}
}
