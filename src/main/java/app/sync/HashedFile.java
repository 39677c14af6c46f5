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

	void toBytes(ByteBuffer out);
}
