package app.sync;

import java.io.File;
import java.io.IOException;

/**
 * The program's local store on disk: a folder that holds its saved records.
 */
public interface Database {

	File getDirectory();

	/** The bytes the store takes on disk. */
	long getSize() throws ClosedException;

	void close() throws IOException;
}
