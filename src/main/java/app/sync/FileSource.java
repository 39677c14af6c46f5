package app.sync;

import java.io.IOException;
import java.io.InputStream;

/**
 * A file that can be uploaded: its metadata and a stream of its content.
 */
public interface FileSource extends UploadSource {

	String getName();

	/** A new stream of the content, or null when the source has none. */
	InputStream openStream() throws IOException;

	long getSize();

	/** Where the file lies; a source with no location of its own is known by its name. */
	default String getPath() {
		return getName();
	}

	/** The content type, or null when the source doesn't know it. */
	default String getContentType() {
		return null;
	}

	long lastModified();

	boolean isHidden();
}
