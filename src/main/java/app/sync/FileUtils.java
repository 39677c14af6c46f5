package app.sync;

import java.io.File;
import java.io.IOException;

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
	/**
	 * The bytes usable on the volume that holds the file, measured at its nearest existing
	 * ancestor; 0 when the system cannot tell. NoSuchMethodException stands for a runtime that
	 * cannot measure free space at all.
	 */
	public static long getUsableSpace(File file) throws IOException, NoSuchMethodException {
		File existing = file.getAbsoluteFile();
		while (existing != null && !existing.exists()) {
			existing = existing.getParentFile();
		}
		if (existing == null) {
			throw new IOException("No existing folder above " + file);
		}
		return existing.getUsableSpace();
	}

	/** Whether child lies inside parent, at any depth; a file is not its own parent. */
	public static boolean isParent(File parent, File child) {
		for (File up = child.getParentFile(); up != null; up = up.getParentFile()) {
			if (up.equals(parent)) {
				return true;
			}
		}
		return false;
	}
}
