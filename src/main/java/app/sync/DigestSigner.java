package app.sync;

import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;

/**
 * RSA (PKCS#1 v1.5) signature over the digest of the data fed in. init(true, key) signs with a
 * private key.
 */
public class DigestSigner {

	private final Digest digest;
	private Signature signature;
	private SignerException failure;

	public DigestSigner(Digest digest) {
		this.digest = digest;
	}

	public void init(boolean forSigning, CipherKey key) {
		try {
			signature = Signature.getInstance(Digest.ALGORITHM.replace("-", "") + "withRSA");
			if (forSigning) {
				signature.initSign((PrivateKey) key.getKey());
			} else {
				signature.initVerify((PublicKey) key.getKey());
			}
			failure = null;
		} catch (GeneralSecurityException e) {
			failure = new SignerException(e);
		}
	}

	public void update(byte[] in, int off, int len) throws SignerException {
		check();
		try {
			signature.update(in, off, len);
		} catch (GeneralSecurityException e) {
			throw new SignerException(e);
		}
	}

	public byte[] generateSignature() throws SignerException {
		check();
		try {
			return signature.sign();
		} catch (GeneralSecurityException e) {
			throw new SignerException(e);
		}
	}

	private void check() throws SignerException {
		if (failure != null) {
			throw failure;
		}
	}
}
