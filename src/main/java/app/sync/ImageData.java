package app.sync;

import javax.imageio.ImageWriter;

/**
 * Encoded image data: its format traits (lossless, supported MIME types, the writer that encodes
 * it) and the encoded bytes.
 */
public interface ImageData {

	boolean isLossless();

	boolean supports(String mime);

	ImageWriter getWriter();

	/** The encoded image bytes. */
	byte[] toByteArray();

	/** Number of encoded bytes. */
	int size();

	void close();
}
