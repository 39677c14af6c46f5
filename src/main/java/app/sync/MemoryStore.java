package app.sync;

import java.io.File;
import java.nio.charset.StandardCharsets;

/**
 * Records kept under the data folder in a Cache file (name.db), keyed by name, with their decoded
 * values held in memory up to a limit that shrink trims back.
 */
public class MemoryStore {

	private static final Cache.Codec<String> NAMES = new Cache.Codec<String>() {
		@Override
		public byte[] encode(final String value) {
			return value.getBytes(StandardCharsets.UTF_8);
		}

		@Override
		public String decode(final byte[] bytes) {
			return new String(bytes, StandardCharsets.UTF_8);
		}
	};

	private static final Cache.Codec<byte[]> RECORDS = new Cache.Codec<byte[]>() {
		@Override
		public byte[] encode(final byte[] value) {
			return value;
		}

		@Override
		public byte[] decode(final byte[] bytes) {
			return bytes;
		}
	};

	private final Cache<String, byte[]> cache;

	/**
	 * Opens (or creates) the store's file in directory; with compact, the file is rewritten with
	 * its live records only.
	 *
	 * @throws IllegalStateException if the file can't be opened or compacted
	 */
	public MemoryStore(final DropListener listener, final File directory, final String name, final boolean compact) {
		Cache<String, byte[]> opened = null;
		try {
			opened = new Cache<String, byte[]>(listener, directory, name, NAMES, RECORDS);
			if (compact) {
				opened.cleanUp();
			}
		} catch (final ProcessingException | ClosedException | StorageException e) {
			if (opened != null) {
				opened.close();
			}
			throw new IllegalStateException("Cannot open the store " + name + " in " + directory, e);
		} catch (final InterruptedException e) {
			if (opened != null) {
				opened.close();
			}
			Thread.currentThread().interrupt();
			throw new IllegalStateException("Interrupted while compacting the store " + name, e);
		}
		cache = opened;
	}

	/** Memory that the decoded records may take, in bytes. */
	public void setMemoryLimit(final int bytes) {
		cache.setMemoryLimit(bytes);
	}

	/** Drops decoded records from memory until they take fraction of the limit. */
	public void shrink(final double fraction)
			throws ProcessingException, InterruptedException, ClosedException, StorageException {
		cache.trim(fraction, null);
	}

	/** The record stored under name; null when there is none. */
	public byte[] get(final String name) throws ClosedException, ProcessingException {
		return cache.get(name);
	}

	/** Stores record under name, in place of any record stored under it before. */
	public void put(final String name, final byte[] record)
			throws ClosedException, ProcessingException, StorageException {
		cache.put(name, record);
	}

	public void close() {
		cache.close();
	}
}
