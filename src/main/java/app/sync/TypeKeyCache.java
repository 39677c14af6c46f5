package app.sync;

import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The keys that names were found to stand for, kept in the local store so that they outlast the
 * program. Each record is the time it was stored (Clock.milliTime) and the key; a record older
 * than the configuration's maximum age counts as absent.
 */
public class TypeKeyCache {

	private static final Logger log = LoggerFactory.getLogger(TypeKeyCache.class);

	private final MemoryStore store;
	private final CacheConfig config;

	public TypeKeyCache(MemoryStore store, CacheConfig config) {
		this.store = store;
		this.config = config;
	}

	/** The key stored for name; null when none is stored, it is too old, or the store fails. */
	public ChildKey get(String name) {
		byte[] record;
		try {
			record = store.get(name);
		} catch (ClosedException | ProcessingException e) {
			log.warn("Cannot read the key of " + name, e);
			return null;
		}
		if (record == null) {
			return null;
		}
		ByteBuffer buffer = ByteBuffer.wrap(record);
		long stored = buffer.getLong();
		if (Clock.milliTime() - stored > config.getMaxAge()) {
			return null;
		}
		return ChildKey.read(buffer);
	}

	/** Stores key for name, stamped with the time now; a failing store is logged. */
	public void put(String name, ChildKey key) {
		ByteBuffer buffer = ByteBuffer.allocate(8 + key.toBytes().length);
		buffer.putLong(Clock.milliTime());
		key.toBytes(buffer);
		try {
			store.put(name, buffer.array());
		} catch (ClosedException | ProcessingException | StorageException e) {
			log.warn("Cannot store the key of " + name, e);
		}
	}
}
