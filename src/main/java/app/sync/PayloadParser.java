package app.sync;

/**
 * Parses encoded payload bytes into a Signature2.
 */
public interface PayloadParser {
	Signature2 parse(byte[] encodedPayload);

	/** Signs the given bytes: the signature is the one {@link #parse} yields for them. */
	default Signature2 sign(byte[] data) {
		return parse(data);
	}
}
