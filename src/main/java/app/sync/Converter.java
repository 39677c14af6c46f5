package app.sync;

import java.io.IOException;
import java.io.InputStream;

/**
 * Converts a content, read from the stream, to chunks and stores them.
 */
public interface Converter {

	ContentOutput convert(InputStream content) throws IOException;
}
