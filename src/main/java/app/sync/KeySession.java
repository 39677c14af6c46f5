package app.sync;

/**
 * A signing session that holds the private key of the element that signs.
 */
public class KeySession extends Session2 {

	private final PrivateCryptoKey privateKey;

	public KeySession(ElementKey keyId, PrivateCryptoKey privateKey) {
		super(keyId);
		this.privateKey = privateKey;
	}

	public PrivateCryptoKey getPrivateKey() {
		return privateKey;
	}
}
