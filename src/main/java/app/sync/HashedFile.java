package app.sync;

import java.nio.ByteBuffer;

/**
 * A file stored by content: its id, size and block structure. Its serialized form names the file
 * to the content servers.
 */
public interface HashedFile {

	FileHash getId();

	long getSize();

	FileInfo getFileInfo();

	/** The file's size and block structure, as the fragment download names it. */
	default FileInfo getSpec() {
		return getFileInfo();
	}

	/** The file's content hash, as the fragment download names it. */
	default FileHash getFile() {
		return getId();
	}

	void toBytes(ByteBuffer out);
}
