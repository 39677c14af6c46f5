package app.sync;

import java.security.GeneralSecurityException;
import java.security.Signature;

/**
 * Signs with the private key of a signing session (SHA-256 with RSA).
 */
public class IndexSigner extends Signer {

	private final Session2 index;

	public IndexSigner(Session2 index) {
		this.index = index;
	}

	@Override
	public byte[] sign(byte[] data) {
		PrivateCryptoKey key = ((KeySession) index).getPrivateKey();
		try {
			Signature signature = Signature.getInstance("SHA256withRSA");
			signature.initSign(key.getKey());
			signature.update(data);
			return signature.sign();
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException("cannot sign with " + index, e);
		}
	}
}
