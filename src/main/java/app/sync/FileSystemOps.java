package app.sync;

import java.io.File;

/**
 * The file system calls of the local sync side that differ between operating systems.
 */
public interface FileSystemOps {

	/** True for a link or junction (a reparse point), which the sync doesn't follow. */
	boolean isReparsePoint(File f);

	/** True when the path below baseDirectory exists with exactly this spelling. */
	boolean isExactPath(File baseDirectory, NodeRef relativePath);

	/** The name with every character the file system rejects replaced. */
	String sanitizeName(String name);

	/** Reconnects the network drive that the file lies on, when it is disconnected. */
	void restoreNetworkDrive(File existing);

	/** Moves the file to the trash where possible, else deletes it; true on success. */
	boolean delete(File f);
}
