package app.sync;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;

/**
 * RSA with PKCS#1 v1.5 padding. init(true, key) encrypts, init(false, key) decrypts.
 */
public class AsymmetricCipher {
	private boolean forEncryption;
	private CipherKey key;

	public void init(boolean forEncryption, CipherKey key) {
		this.forEncryption = forEncryption;
		this.key = key;
	}

	byte[] processBlock(byte[] in, int off, int len) throws AuthException {
		try {
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(forEncryption ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, key.getKey());
			return cipher.doFinal(in, off, len);
		} catch (GeneralSecurityException e) {
			throw new AuthException(e);
		}
	}
}
