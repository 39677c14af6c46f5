package app.sync;

import java.io.File;
import java.io.IOException;

import org.slf4j.LoggerFactory;

/**
 * The cache of downloaded blocks: a memory tier over the store download.db in its folder.
 */
public class DownloadCache extends LayeredCache {

	private final File location;

	public DownloadCache(File location) throws IOException {
		super(LoggerFactory.getLogger(DownloadCache.class), location, "download");
		this.location = location;
	}

	/** Blocks reach disk only while the cache folder can be written. */
	@Override
	protected void checkWritable() throws IOException {
		if (!location.canWrite()) {
			throw new IOException("The download cache " + location.getAbsolutePath() + " is not writable");
		}
	}

	/** Drops every cached block, from memory and from disk. */
	public void clearCache() throws IOException {
		checkWritable();
		clear();
	}
}
