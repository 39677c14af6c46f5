package app.sync;

import java.io.File;

/**
 * Helpers for local files.
 */
public final class FileUtils {

	private FileUtils() {
	}

	/** Creates the directory and its parents if missing. */
	public static void ensureDirectory(File dir) throws StorageException {
		if (!dir.isDirectory() && !dir.mkdirs() && !dir.isDirectory()) {
			throw new StorageException(null, NodeRef.ROOT, BackupTargetType.Local, "Could not create directory " + dir);
		}
	}

	/** Whether the file exists with the given size and modification date. */
	public static boolean matchesSizeAndDate(File file, long size, long modificationDate) {
		return file.isFile() && file.length() == size && file.lastModified() == modificationDate;
	}
}
