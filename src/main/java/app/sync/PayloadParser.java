package app.sync;

/**
 * Parses encoded payload bytes into a Signature2.
 */
public interface PayloadParser {
	Signature2 parse(byte[] encodedPayload);
}
