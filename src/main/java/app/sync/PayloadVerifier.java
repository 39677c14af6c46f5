/*
 * Contract for checking an encoded payload against a Signature2, yielding a FileEntry3.
 */
package app.sync;

public interface PayloadVerifier {
	FileEntry3 verify(byte[] encodedPayload, Signature2 signature) throws InvalidSignatureException, AuthException;
}
