package app.sync;

/**
 * A file transferred as one stream: small files that need no fragments. It is the blob of the file's
 * content, with the key of the file it belongs to.
 */
public abstract class StreamFile extends Node2 implements FileHandle {

	protected StreamFile(byte type, long size, FileHash hash, boolean embedded) {
		super(type, size, hash, embedded);
	}

	/** The key the transfer of the file is scheduled under. */
	public abstract ElementKey getKey();
}
