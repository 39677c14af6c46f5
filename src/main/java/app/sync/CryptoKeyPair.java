package app.sync;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

/**
 * A freshly generated RSA key pair; both halves carry the same id.
 */
public final class CryptoKeyPair {

	private static final int DEFAULT_BITS = 2048;

	private final PrivateCryptoKey privateKey;

	private final PublicCryptoKey publicKey;

	public CryptoKeyPair() {
		this(DEFAULT_BITS, (byte) 0);
	}

	public CryptoKeyPair(int bits, byte keyId) {
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(bits);
			KeyPair pair = generator.generateKeyPair();
			this.privateKey = new PrivateCryptoKey(keyId, pair.getPrivate());
			this.publicKey = new PublicCryptoKey(keyId, pair.getPublic());
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException("RSA is not available", e);
		}
	}

	public PrivateCryptoKey getPrivateKey() {
		return privateKey;
	}

	public PublicCryptoKey getPublicKey() {
		return publicKey;
	}
}
