package app.sync;

import java.io.File;
import java.io.IOException;

/**
 * A database in a folder on the local disk.
 */
public class FileDatabase implements Database {

	private final File directory;
	private volatile boolean closed;

	/**
	 * @throws ProcessingException if the folder cannot be created
	 */
	public FileDatabase(File directory) throws ProcessingException {
		this.directory = directory.getAbsoluteFile();
		if (!this.directory.isDirectory() && !this.directory.mkdirs()) {
			throw new ProcessingException("Could not create database folder", null, this.directory);
		}
	}

	@Override
	public File getDirectory() {
		return directory;
	}

	@Override
	public long getSize() throws ClosedException {
		if (closed) throw new ClosedException();
		return sizeOf(directory);
	}

	private static long sizeOf(File file) {
		File[] files = file.listFiles();
		if (files == null) return file.length();
		long size = 0;
		for (File f : files) {
			size += f.isDirectory() ? sizeOf(f) : f.length();
		}
		return size;
	}

	@Override
	public void close() throws IOException {
		closed = true;
	}
}
