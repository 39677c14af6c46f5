package app.sync;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A key-value store kept in one file, NAME.db in its directory. The file is a log: every commit
 * appends its puts and deletions and then a commit record, and on opening the log is replayed up
 * to the last complete commit. An index of every entry's place in the file stays in memory, and
 * decoded values are kept in memory up to the memory limit. With a size limit the store is a
 * cache: when its entries take more bytes, the least recently used ones are deleted.
 * <p>
 * cleanUp rewrites the file with the live entries only; trim shrinks the memory in use and forces
 * the file to disk. Damaged data is reported to the drop listener, which decides whether it is
 * dropped.
 */
public class Cache<K, V> {

	/** Turns keys or values into bytes and back; decode throws KeyException for damaged bytes. */
	public interface Codec<T> {
		byte[] encode(T value);

		T decode(byte[] bytes);
	}

	private static final int MAGIC = 0x43616368;
	private static final int FORMAT = 1;
	private static final int HEADER = 8;

	private static final byte PUT = 1;
	private static final byte DELETE = 2;
	private static final byte COMMIT = 3;

	/** Memory for decoded values until setMemoryLimit says otherwise, in bytes. */
	private static final int DEFAULT_MEMORY_LIMIT = 4 * 1024 * 1024;

	private final DropListener listener;
	private final File file;
	private final Codec<K> keyCodec;
	private final Codec<V> valueCodec;
	/** Bytes the entries may take; 0 for no limit. */
	private final long sizeLimit;

	/** Place of every live entry in the file, least recently used first. */
	private final LinkedHashMap<Key, Slot> index = new LinkedHashMap<Key, Slot>(16, 0.75f, true);
	/** Decoded values, least recently used first. */
	private final LinkedHashMap<Key, Held<V>> memory = new LinkedHashMap<Key, Held<V>>(16, 0.75f, true);

	private int memoryLimit = DEFAULT_MEMORY_LIMIT;
	private long memoryUsed;
	private long liveBytes;
	private RandomAccessFile data;
	private boolean readOnly;
	private boolean closed = true;

	public Cache(final DropListener listener, final File directory, final String name, final Codec<K> keyCodec,
			final Codec<V> valueCodec) throws ProcessingException {
		this(listener, directory, name, keyCodec, valueCodec, 0);
	}

	public Cache(final DropListener listener, final File directory, final String name, final Codec<K> keyCodec,
			final Codec<V> valueCodec, final long sizeLimit) throws ProcessingException {
		this.listener = listener;
		this.file = new File(directory, name + ".db");
		this.keyCodec = keyCodec;
		this.valueCodec = valueCodec;
		this.sizeLimit = sizeLimit;
		open();
	}

	/** Opens the file and reads its index; does nothing when the store is open already. */
	public synchronized void open() throws ProcessingException {
		if (!closed) {
			return;
		}
		final File directory = file.getParentFile();
		if (directory != null && !directory.isDirectory() && !directory.mkdirs()) {
			throw new ProcessingException(new IOException("Cannot create the directory"), directory);
		}
		try {
			readOnly = file.exists() && !file.canWrite();
			final long end = replay();
			data = new RandomAccessFile(file, readOnly ? "r" : "rw");
			if (data.length() < HEADER) {
				data.setLength(0);
				data.writeInt(MAGIC);
				data.writeInt(FORMAT);
			} else if (data.length() > end && !readOnly) {
				// An unfinished commit at the end is cut off.
				data.setLength(end);
			}
			closed = false;
		} catch (final IOException e) {
			closeFile();
			throw new ProcessingException(e, file);
		}
	}

	/**
	 * Reads the log into the index. A file of another kind or with a damaged record is dropped
	 * when the listener lets it.
	 *
	 * @return the end of the last complete commit
	 */
	private long replay() throws IOException, ProcessingException {
		index.clear();
		memory.clear();
		memoryUsed = 0;
		liveBytes = 0;
		if (!file.exists() || file.length() < HEADER) {
			return HEADER;
		}
		final DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
		try {
			if (in.readInt() != MAGIC || in.readInt() != FORMAT) {
				try {
					listener.dropDatabase(new DbFatalException("Not a store file", file));
				} catch (final Exception e) {
					throw new ProcessingException("Store file refused", e, file);
				}
				return drop();
			}
			final Map<Key, Slot> batch = new LinkedHashMap<Key, Slot>();
			long position = HEADER;
			long committed = HEADER;
			int records = 0;
			while (true) {
				final int op = in.read();
				if (op < 0) {
					return committed;
				}
				try {
					if (op == PUT) {
						final Key key = new Key(readBytes(in));
						final int length = in.readInt();
						if (length < 0) {
							return damaged("Negative value length at " + position, null);
						}
						final long valueStart = position + 1 + 4 + key.bytes.length + 4;
						skipFully(in, length);
						batch.put(key, new Slot(valueStart, length, key.bytes.length));
						position = valueStart + length;
						records++;
					} else if (op == DELETE) {
						final Key key = new Key(readBytes(in));
						batch.put(key, null);
						position += 1 + 4 + key.bytes.length;
						records++;
					} else if (op == COMMIT) {
						if (in.readInt() != records) {
							return damaged("Commit record does not match its batch at " + position, null);
						}
						position += 1 + 4;
						for (final Map.Entry<Key, Slot> entry : batch.entrySet()) {
							apply(entry.getKey(), entry.getValue());
						}
						batch.clear();
						records = 0;
						committed = position;
					} else {
						return damaged("Unknown record " + op + " at " + position, null);
					}
				} catch (final EOFException e) {
					// The file ends inside a commit that was never finished.
					return committed;
				} catch (final NegativeArraySizeException e) {
					return damaged("Negative key length at " + position, e);
				}
			}
		} finally {
			in.close();
		}
	}

	private long damaged(final String message, final Throwable cause) throws ProcessingException, IOException {
		try {
			listener.dropDatabase(new DbException(message, file, cause));
		} catch (final DropException e) {
			throw new ProcessingException(message, e, file);
		}
		return drop();
	}

	/** Deletes the file; the store starts empty. */
	private long drop() throws IOException {
		index.clear();
		memory.clear();
		memoryUsed = 0;
		liveBytes = 0;
		if (file.exists() && !file.delete()) {
			throw new IOException("Cannot delete " + file);
		}
		return HEADER;
	}

	private static byte[] readBytes(final DataInputStream in) throws IOException {
		final byte[] bytes = new byte[in.readInt()];
		in.readFully(bytes);
		return bytes;
	}

	private static void skipFully(final DataInputStream in, final int length) throws IOException {
		int left = length;
		while (left > 0) {
			final int skipped = in.skipBytes(left);
			if (skipped <= 0) {
				throw new EOFException();
			}
			left -= skipped;
		}
	}

	/** Puts slot in the index under key, or removes key for a null slot. */
	private void apply(final Key key, final Slot slot) {
		final Slot old = slot == null ? index.remove(key) : index.put(key, slot);
		if (old != null) {
			liveBytes -= old.size();
		}
		if (slot != null) {
			liveBytes += slot.size();
		}
		forget(key);
	}

	private void forget(final Key key) {
		final Held<V> held = memory.remove(key);
		if (held != null) {
			memoryUsed -= held.size;
		}
	}

	private void checkOpen() throws ClosedException {
		if (closed) {
			throw new ClosedException();
		}
	}

	public synchronized boolean isClosed() {
		return closed;
	}

	public synchronized boolean contains(final K key) throws ClosedException {
		checkOpen();
		return index.containsKey(new Key(keyCodec.encode(key)));
	}

	public boolean containsKey(final K key) throws ClosedException {
		return contains(key);
	}

	/**
	 * The value stored under key; null when there is none, or when its damaged entry was dropped.
	 */
	public synchronized V get(final K key) throws ClosedException, ProcessingException {
		checkOpen();
		final Key k = new Key(keyCodec.encode(key));
		final Slot slot = index.get(k);
		if (slot == null) {
			return null;
		}
		final Held<V> held = memory.get(k);
		if (held != null) {
			return held.value;
		}
		final byte[] bytes = new byte[slot.length];
		try {
			data.seek(slot.offset);
			data.readFully(bytes);
		} catch (final EOFException e) {
			return dropEntry(k, new DbException("Entry lies past the end of the file", file, e), null);
		} catch (final IOException e) {
			throw new ProcessingException(e, file);
		}
		final V value;
		try {
			value = valueCodec.decode(bytes);
		} catch (final KeyException e) {
			return dropEntry(k, null, e);
		}
		hold(k, value, bytes.length);
		return value;
	}

	/** Asks the listener about a damaged entry and, when it agrees, deletes the entry. */
	private V dropEntry(final Key key, final DbException unreadable, final KeyException undecodable)
			throws ProcessingException {
		try {
			if (unreadable != null) {
				listener.dropUnreadableEntry(unreadable);
			} else {
				listener.dropDatabase(undecodable);
			}
		} catch (final DropException e) {
			throw new ProcessingException("Damaged entry kept", e, file);
		}
		if (!readOnly) {
			try {
				final Map<Key, byte[]> none = new LinkedHashMap<Key, byte[]>();
				none.put(key, null);
				append(none);
			} catch (final IOException e) {
				throw new ProcessingException(e, file);
			}
		} else {
			apply(key, null);
		}
		return null;
	}

	private void hold(final Key key, final V value, final int size) {
		forget(key);
		memory.put(key, new Held<V>(value, size));
		memoryUsed += size;
		shrinkMemory(memoryLimit);
	}

	private void shrinkMemory(final long limit) {
		final Iterator<Held<V>> it = memory.values().iterator();
		while (memoryUsed > limit && it.hasNext()) {
			memoryUsed -= it.next().size;
			it.remove();
		}
	}

	/**
	 * In a store of bundles by name: the bundle stored under the name of info; null when there is
	 * none.
	 */
	@SuppressWarnings("unchecked")
	public Bundle lookup(final BundleInfo info) {
		try {
			return (Bundle) get((K) info.getName());
		} catch (final ClosedException e) {
			throw new ProcessingException("Bundle not read", e, file);
		}
	}

	/** In a store of bundles by name: stores bundle under the name of its info. */
	@SuppressWarnings("unchecked")
	public void store(final Bundle bundle) {
		try {
			put((K) bundle.getEntryInfo().getName(), (V) bundle);
		} catch (final ClosedException | StorageException e) {
			throw new ProcessingException("Bundle not stored", e, file);
		}
	}

	/** In a store of bundles by name: deletes the bundles whose key is key. */
	public synchronized void remove(final ChildKey key) {
		try {
			final List<K> gone = new ArrayList<K>();
			for (final Key k : new ArrayList<Key>(index.keySet())) {
				final K name = keyCodec.decode(k.bytes);
				final Object value = get(name);
				if (value instanceof Bundle && ((Bundle) value).getKey().equals(key)) {
					gone.add(name);
				}
			}
			if (!gone.isEmpty()) {
				commit(Collections.<K, V> emptyMap(), gone);
			}
		} catch (final ClosedException | StorageException e) {
			throw new ProcessingException("Bundle not removed", e, file);
		}
	}

	public void put(final K key, final V value)
			throws ClosedException, ProcessingException, StorageException {
		final Map<K, V> update = new LinkedHashMap<K, V>();
		update.put(key, value);
		commit(update, Arrays.<K> asList());
	}

	/**
	 * Stores updates and deletes deletions, all in one commit: after a crash either all of them are
	 * in the file or none.
	 */
	public synchronized void commit(final Map<? extends K, ? extends V> updates, final Collection<? extends K> deletions)
			throws ClosedException, ProcessingException, StorageException {
		checkOpen();
		checkWritable();
		final Map<Key, byte[]> batch = new LinkedHashMap<Key, byte[]>();
		for (final K key : deletions) {
			batch.put(new Key(keyCodec.encode(key)), null);
		}
		final Map<Key, V> values = new LinkedHashMap<Key, V>();
		for (final Map.Entry<? extends K, ? extends V> entry : updates.entrySet()) {
			final Key key = new Key(keyCodec.encode(entry.getKey()));
			batch.put(key, valueCodec.encode(entry.getValue()));
			values.put(key, entry.getValue());
		}
		try {
			append(batch);
			for (final Map.Entry<Key, V> entry : values.entrySet()) {
				hold(entry.getKey(), entry.getValue(), index.get(entry.getKey()).length);
			}
			evict();
		} catch (final IOException e) {
			throw new ProcessingException(e, file);
		}
	}

	private void checkWritable() throws StorageException {
		if (readOnly) {
			throw new StorageException(null, NodeRef.ROOT, BackupTargetType.DB, "Store is write-protected: " + file);
		}
	}

	/**
	 * Appends the batch (null values delete) and its commit record, then updates the index. A
	 * batch that fails halfway is cut off again, so the next commit does not follow it.
	 */
	private void append(final Map<Key, byte[]> batch) throws IOException {
		final long start = data.length();
		long position = start;
		final Map<Key, Slot> slots = new LinkedHashMap<Key, Slot>();
		try {
			data.seek(position);
			for (final Map.Entry<Key, byte[]> entry : batch.entrySet()) {
				final byte[] key = entry.getKey().bytes;
				final byte[] value = entry.getValue();
				data.writeByte(value == null ? DELETE : PUT);
				data.writeInt(key.length);
				data.write(key);
				position += 1 + 4 + key.length;
				if (value != null) {
					data.writeInt(value.length);
					data.write(value);
					slots.put(entry.getKey(), new Slot(position + 4, value.length, key.length));
					position += 4 + value.length;
				} else {
					slots.put(entry.getKey(), null);
				}
			}
			data.writeByte(COMMIT);
			data.writeInt(batch.size());
		} catch (final IOException e) {
			try {
				data.setLength(start);
			} catch (final IOException cut) {
				e.addSuppressed(cut);
			}
			throw e;
		}
		for (final Map.Entry<Key, Slot> entry : slots.entrySet()) {
			apply(entry.getKey(), entry.getValue());
		}
	}

	/** Deletes the least recently used entries while the entries take more than the size limit. */
	private void evict() throws IOException {
		if (sizeLimit <= 0 || liveBytes <= sizeLimit) {
			return;
		}
		final Map<Key, byte[]> gone = new LinkedHashMap<Key, byte[]>();
		long left = liveBytes;
		for (final Map.Entry<Key, Slot> entry : index.entrySet()) {
			if (left <= sizeLimit) {
				break;
			}
			gone.put(entry.getKey(), null);
			left -= entry.getValue().size();
		}
		append(gone);
	}

	/** Deletes every entry. */
	public synchronized void clear() throws ClosedException, ProcessingException, StorageException {
		checkOpen();
		checkWritable();
		try {
			data.setLength(HEADER);
		} catch (final IOException e) {
			throw new ProcessingException(e, file);
		}
		index.clear();
		memory.clear();
		memoryUsed = 0;
		liveBytes = 0;
	}

	/** Bytes the live entries take in the file, keys and values. */
	public synchronized long getSize() throws ClosedException {
		checkOpen();
		return liveBytes;
	}

	/** The value sizes of the entries, least recently used first. */
	public synchronized int[] getUsedEntries() throws ClosedException {
		checkOpen();
		final int[] used = new int[index.size()];
		int i = 0;
		for (final Slot slot : index.values()) {
			used[i++] = slot.length;
		}
		return used;
	}

	/** Memory for decoded values, in bytes; values beyond it are dropped at once. */
	public synchronized void setMemoryLimit(final int bytes) {
		memoryLimit = bytes;
		shrinkMemory(memoryLimit);
	}

	/**
	 * Shrinks the memory held by decoded values to fraction of the memory limit, keeping the
	 * values of keep (null for none), and forces the file to disk.
	 */
	public synchronized void trim(final double fraction, final Collection<? extends K> keep)
			throws ProcessingException, ClosedException, StorageException, InterruptedException {
		checkOpen();
		final Map<Key, Held<V>> kept = new LinkedHashMap<Key, Held<V>>();
		if (keep != null) {
			for (final K key : keep) {
				final Key k = new Key(keyCodec.encode(key));
				final Held<V> held = memory.remove(k);
				if (held != null) {
					memoryUsed -= held.size;
					kept.put(k, held);
				}
			}
		}
		shrinkMemory((long) (memoryLimit * fraction));
		for (final Map.Entry<Key, Held<V>> entry : kept.entrySet()) {
			memory.put(entry.getKey(), entry.getValue());
			memoryUsed += entry.getValue().size;
		}
		if (Thread.interrupted()) {
			throw new InterruptedException();
		}
		if (!readOnly) {
			try {
				data.getFD().sync();
			} catch (final IOException e) {
				throw new ProcessingException(e, file);
			}
		}
	}

	/**
	 * Rewrites the file with the live entries only, dropping deleted and replaced ones. The old
	 * file stays in place until the new one is complete.
	 */
	public synchronized void cleanUp()
			throws ProcessingException, InterruptedException, ClosedException, StorageException {
		checkOpen();
		checkWritable();
		final File fresh = new File(file.getPath() + ".new");
		final LinkedHashMap<Key, Slot> moved = new LinkedHashMap<Key, Slot>();
		try {
			final RandomAccessFile out = new RandomAccessFile(fresh, "rw");
			try {
				out.setLength(0);
				out.writeInt(MAGIC);
				out.writeInt(FORMAT);
				long position = HEADER;
				for (final Map.Entry<Key, Slot> entry : index.entrySet()) {
					if (Thread.interrupted()) {
						throw new InterruptedException();
					}
					final byte[] key = entry.getKey().bytes;
					final Slot slot = entry.getValue();
					final byte[] value = new byte[slot.length];
					data.seek(slot.offset);
					data.readFully(value);
					out.writeByte(PUT);
					out.writeInt(key.length);
					out.write(key);
					out.writeInt(value.length);
					out.write(value);
					position += 1 + 4 + key.length + 4;
					moved.put(entry.getKey(), new Slot(position, value.length, key.length));
					position += value.length;
				}
				out.writeByte(COMMIT);
				out.writeInt(moved.size());
				out.getFD().sync();
			} finally {
				out.close();
			}
			data.close();
			if (!fresh.renameTo(file)) {
				data = new RandomAccessFile(file, "rw");
				throw new IOException("Cannot replace " + file);
			}
			data = new RandomAccessFile(file, "rw");
		} catch (final IOException e) {
			fresh.delete();
			throw new ProcessingException(e, file);
		} catch (final InterruptedException e) {
			fresh.delete();
			throw e;
		}
		// The order of use carries over to the new places.
		for (final Map.Entry<Key, Slot> entry : moved.entrySet()) {
			index.put(entry.getKey(), entry.getValue());
		}
	}

	public synchronized void close() {
		if (closed) {
			return;
		}
		try {
			if (!readOnly) {
				data.getFD().sync();
			}
		} catch (final IOException e) {
			// the last commits may be lost; the file replays up to the last complete one
		}
		closeFile();
		index.clear();
		memory.clear();
		memoryUsed = 0;
		liveBytes = 0;
	}

	private void closeFile() {
		closed = true;
		if (data != null) {
			try {
				data.close();
			} catch (final IOException e) {
				// nothing left to write
			}
			data = null;
		}
	}

	/** Closes the store and deletes its file: the data is given up. */
	public synchronized void abandon() throws ProcessingException {
		close();
		if (file.exists() && !file.delete()) {
			throw new ProcessingException(new IOException("Cannot delete the store"), file);
		}
	}

	/** Encoded key; equal when the bytes are. */
	private static final class Key {
		final byte[] bytes;

		Key(final byte[] bytes) {
			this.bytes = bytes;
		}

		@Override
		public boolean equals(final Object obj) {
			return obj instanceof Key && Arrays.equals(bytes, ((Key) obj).bytes);
		}

		@Override
		public int hashCode() {
			return Arrays.hashCode(bytes);
		}
	}

	/** Where a value lies in the file. */
	private static final class Slot {
		final long offset;
		final int length;
		final int keyLength;

		Slot(final long offset, final int length, final int keyLength) {
			this.offset = offset;
			this.length = length;
			this.keyLength = keyLength;
		}

		/** Bytes of key and value. */
		long size() {
			return (long) keyLength + length;
		}
	}

	private static final class Held<V> {
		final V value;
		final int size;

		Held(final V value, final int size) {
			this.value = value;
			this.size = size;
		}
	}
}
