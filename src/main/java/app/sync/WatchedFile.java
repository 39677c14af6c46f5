package app.sync;

import java.io.File;

/**
 * A folder that a file watcher watches; two of the same path are equal.
 */
public final class WatchedFile {

	private final File file;

	public WatchedFile(File file) {
		this.file = file.getAbsoluteFile();
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof WatchedFile && file.equals(((WatchedFile) obj).file);
	}

	@Override
	public int hashCode() {
		return file.hashCode();
	}

	@Override
	public String toString() {
		return file.toString();
	}
}
