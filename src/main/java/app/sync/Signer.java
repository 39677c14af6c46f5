package app.sync;

/**
 * Signs the data an element writes.
 */
public abstract class Signer {

	/** The signature over data. */
	public abstract byte[] sign(byte[] data);
}
