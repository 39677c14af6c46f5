package app.sync;

/**
 * A file transferred as one stream: small files that need no fragments.
 */
public interface StreamFile extends FileHandle {

	/** The key the transfer of the file is scheduled under. */
	ElementKey getKey();

	long getSize();
}
