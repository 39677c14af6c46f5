package app.sync;

import javax.imageio.ImageWriter;

/**
 * Encoded image data: its format traits (lossless, supported MIME types, the writer that encodes
 * it).
 */
public interface ImageData {

	boolean isLossless();

	boolean supports(String mime);

	ImageWriter getWriter();

	void close();
}
