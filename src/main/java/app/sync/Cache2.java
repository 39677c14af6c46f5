package app.sync;

import java.io.IOException;

import org.slf4j.Logger;

/**
 * Store of data blocks by piece and block number.
 */
public interface Cache2 {

	/**
	 * Stores a block; with allowWriteback it is also written to disk, else it is kept in memory.
	 */
	void put(CacheKey2 key, DataBlock2 block, boolean allowWriteback) throws IOException;

	/**
	 * Stores the blocks of a piece, block i under number i; blockHashes holds their digests.
	 */
	void putAll(InfoHash infoHash, BlockHashes blockHashes, DataBlock2[] blocks, boolean allowWriteback) throws IOException;

	/**
	 * Returns the block, or null if it is not cached.
	 */
	DataBlock2 get(CacheKey2 key) throws IOException;

	/**
	 * Number of the piece's data blocks (0 to 31) that are cached.
	 */
	byte countBlocks(InfoHash infoHash) throws IOException;

	void clear();

	void close();

	long getSize();

	void logContent(Logger log) throws IOException;

	default DataBlock2 read(CacheKey2 key) throws IOException {
		return get(key);
	}

	default void write(CacheKey2 key, DataBlock2 block, boolean allowWriteback) throws IOException {
		put(key, block, allowWriteback);
	}

	/**
	 * Gives the cache the logger of the component that uses it; the cache reports its content
	 * there.
	 */
	default void setLogger(Logger logger) {
		try {
			logContent(logger);
		} catch (IOException e) {
			logger.warn("Cache content unavailable", e);
		}
	}
}
