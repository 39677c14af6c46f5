package app.sync;

import java.io.InputStream;

/**
 * The content of a file, read as a stream. Each kind of file (a revision on the storage server, a
 * file on a device) reads its content its own way.
 */
public abstract class FileContent {

	/** A new stream of the whole content. */
	public abstract InputStream getInputStream() throws ItemException;
}
