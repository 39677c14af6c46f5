package app.sync;

/**
 * An image encoded in a file format (PNG, JPEG), ready to be stored or sent.
 */
public final class EncodedImage {

	private final byte[] content;

	public EncodedImage(byte[] content) {
		this.content = content;
	}

	/** Number of encoded bytes. */
	public int size() {
		return content.length;
	}

	/** The encoded bytes; a copy, so the image stays unchanged. */
	public byte[] toByteArray() {
		return content.clone();
	}
}
