package app.sync;

import java.io.File;

/**
 * Answers questions about local paths below a sync root. Answers may come from cached state;
 * refresh drops what is known below a directory so the next answer reads the disk again.
 */
public interface PathChecker {

	/** Whether an item exists at the given path below the parent directory. */
	boolean matches(File parent, NodeRef path);

	void refresh(File dir);

	/** Deletes the file or empty folder; false if it could not be deleted. */
	boolean delete(File file);

	/** Whether the item is restricted by the system (not to be synced as a normal item). */
	boolean isRestricted(File file);
}
