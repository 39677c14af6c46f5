package app.sync;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;

/**
 * A database in a folder on the local disk. The folder is locked while the database is open, so
 * only one program uses it at a time.
 */
public class FileDatabase implements Database {

	private final File directory;
	private final FileChannel lockChannel;
	private final FileLock lock;
	private volatile boolean closed;

	/**
	 * @throws ProcessingException if the folder cannot be created or is in use by another program
	 */
	public FileDatabase(File directory) throws ProcessingException {
		this.directory = directory.getAbsoluteFile();
		if (!this.directory.isDirectory() && !this.directory.mkdirs()) {
			throw new ProcessingException("Could not create database folder", null, this.directory);
		}
		File lockFile = new File(this.directory, ".lock");
		FileChannel channel = null;
		try {
			channel = new RandomAccessFile(lockFile, "rw").getChannel();
			FileLock l = channel.tryLock();
			if (l == null) {
				throw new ProcessingException("Database is in use by another program", null, this.directory);
			}
			this.lockChannel = channel;
			this.lock = l;
		} catch (IOException | OverlappingFileLockException e) {
			closeQuietly(channel);
			throw new ProcessingException("Could not lock database", e, lockFile);
		} catch (ProcessingException e) {
			closeQuietly(channel);
			throw e;
		}
	}

	private static void closeQuietly(FileChannel channel) {
		if (channel == null) return;
		try {
			channel.close();
		} catch (IOException e) {
			// the open failure is reported instead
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
	public synchronized void close() throws IOException {
		if (closed) return;
		closed = true;
		try {
			lock.release();
		} finally {
			lockChannel.close();
		}
	}
}
