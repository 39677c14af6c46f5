package app.sync;

import java.io.IOException;
import java.io.InputStream;

/**
 * The content of a file to be created in a device folder: a stream of its bytes and its
 * modification time in milliseconds.
 */
public interface UploadSource extends ItemLocation {

	InputStream openStream() throws IOException;

	long lastModified();
}
