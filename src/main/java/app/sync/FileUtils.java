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

	/**
	 * Renames source to target, trying again every 100 ms while another process holds one of
	 * them, for up to timeout milliseconds.
	 *
	 * @return whether the rename was done
	 */
	public static boolean renameWithTimeout(File source, File target, int timeout) throws InterruptedException {
		final long end = System.currentTimeMillis() + timeout;
		while (!source.renameTo(target)) {
			if (System.currentTimeMillis() >= end) {
				return false;
			}
			Thread.sleep(100);
		}
		return true;
	}
}
