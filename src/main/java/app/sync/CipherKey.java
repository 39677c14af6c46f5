package app.sync;

import java.security.Key;

/**
 * Key handed to a cipher or signer when it is initialised.
 */
public final class CipherKey {
	private final Key key;

	public CipherKey(Key key) {
		this.key = key;
	}

	public Key getKey() {
		return key;
	}
}
