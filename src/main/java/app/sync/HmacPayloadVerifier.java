/*
 * Checks a payload's HMAC: keyProvider decrypts the key carried in the signature, and the
 * FileEntry3 built from it verifies the bytes. That key is returned on success; otherwise
 * InvalidSignatureException is thrown.
 */
package app.sync;

public class HmacPayloadVerifier implements PayloadVerifier {
	private final DataBlock keyProvider;

	public HmacPayloadVerifier(DataBlock keyProvider) {
		this.keyProvider = keyProvider;
	}

	@Override
	public FileEntry3 verify(byte[] encodedPayload, Signature2 signature) throws InvalidSignatureException, AuthException {
		FileEntry3 key = FileEntry3.create(keyProvider.decrypt(signature.encryptedHmacKey));
		if (!key.verifySignature(encodedPayload, signature.signature))
			throw new InvalidSignatureException("invalid hmac signature of payload");
		return key;
	}
}
