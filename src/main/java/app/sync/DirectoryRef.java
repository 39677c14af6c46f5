package app.sync;

import java.io.File;

/**
 * A directory on a device, named by its absolute path; two refs to the same path are equal.
 */
public final class DirectoryRef {

	private final String path;

	public DirectoryRef(File directory) {
		this.path = directory.getAbsolutePath();
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof DirectoryRef && path.equals(((DirectoryRef) obj).path);
	}

	@Override
	public int hashCode() {
		return path.hashCode();
	}

	@Override
	public String toString() {
		return path;
	}
}
