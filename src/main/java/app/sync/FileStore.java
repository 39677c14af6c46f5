/*
 * Keeps integer-keyed byte records in an append-only file: each put adds a record, and each read
 * scans the whole file and keeps the last match. cleanup compacts the file to one record per key.
 * It writes a temporary file, renames it to the .repl name, then moves that over the main file. A
 * null message is stored as an empty array.
 */
package app.sync;

import gnu.trove.map.hash.TIntObjectHashMap;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileStore {
	private static final Logger log = LoggerFactory.getLogger(FileStore.class);
	private static final Serializer serializer = new Serializer();
	private File file;

	public FileStore(File file) {
		// A .repl file left by an unfinished compaction is moved over the main file before any
		// read.
		File logfile = new File(file.getAbsoluteFile() + ".repl");
		this.file = replaceFile(file, logfile);
	}

	public synchronized void put(int key, Message2 msg) {
		byte[] value = msg == null ? new byte[0] : serializer.serialize(msg);
		putBytes(key, value);
	}
	
	public synchronized void putBytes(int key, byte[] value) {
		try {
			FileOutputStream out = new FileOutputStream(file, true);
			try {
				Record record = new Record(key, value);
				// Key 8 is written with this flag set, both here and when compacting.
				record.writeTo(out, key == 8);
				out.flush();
			} finally {
				out.close();
			}
		} catch (IOException e) {
			throw new ProtocolException3(new ProcessingException(e, file));
		}
	}
	
	public synchronized Message2 get(int key) {
		return (Message2) serializer.deserialize(getBytes(key));
	}

	/**
	 * Looks a name up: the record under the name's hash holds two keys, root first, which go to
	 * list; without a record list completes with none.
	 */
	public void lookup(ResultList list, String name) throws CopyException, ConversionAbort, DisconnectEvent {
		if (name == null || name.isEmpty()) {
			throw new CopyException(name);
		}
		byte[] value;
		try {
			// The key is String.hashCode, so names with equal hashes share one record.
			value = getBytes(name.hashCode());
		} catch (ProtocolException3 e) {
			throw new DisconnectEvent(e);
		}
		if (value == null) {
			list.completeWithNull();
			return;
		}
		if (value.length != 2 * ChildKey.SIZE) {
			throw new ConversionAbort();
		}
		ElementKey keys = ElementKey.read(ByteBuffer.wrap(value));
		list.accept(keys.getRoot(), keys.getChildId());
	}

	public synchronized byte[] getBytes(int key) {
		try {
			byte[] result = null;
			int duplicateCount = 0;
			FileInputStream in = new FileInputStream(file);
			try {
				try {
					// Reading runs until Record's constructor throws at end of file. Each match
					// overwrites result, so the newest value wins, and duplicateCount counts the
					// copies of the key.
					while (true) {
						Record record = new Record(in);
						if (record.getKey() == key) {
							duplicateCount++;
							result = record.getValue();
						}
					}
				} finally {
					in.close();
				}
			} catch (EOFException e) {
			} catch (CorruptRecordException e) {
				log.error("file corrupt", e);
				// Compaction keeps the records read before the damaged one.
				cleanup();
			}
			// With more than five copies of the key and a file over 3000 bytes, the file is
			// compacted after the read.
			if (duplicateCount > 5 && file.length() > 3000) {
				cleanup();
			}
			return result;
		} catch (FileNotFoundException e) {
			// A missing file reads as null because nothing is stored yet. A file that exists but
			// cannot be opened is an error.
			if (file.exists())
				throw new ProtocolException3(new ProcessingException(e, file));
			return null;
		} catch (IOException e) {
			throw new ProtocolException3(new ProcessingException(e, file));
		}
	}

	public synchronized void cleanup() {
		try {
			TIntObjectHashMap<Record> map = new TIntObjectHashMap<Record>();
			FileInputStream in = new FileInputStream(file);
			try {
				while (true) {
					Record record = new Record(in);
					// Later records replace earlier ones in the map, so only the newest value for
					// each key is rewritten.
					map.put(record.getKey(), record);
				}
			} catch (EOFException e) {
			} catch (CorruptRecordException e) {
			} finally {
				in.close();
			}
			
			// rewrite
			rewriteFile(map);
			
		} catch (IOException e) {
			throw new ProtocolException3(new ProcessingException(e, file));
		}
	}

	private void rewriteFile(TIntObjectHashMap<Record> map) throws IOException {
		File logfile = new File(file.getAbsoluteFile() + ".repl");
		// The full new content goes to a temporary file that becomes .repl only once complete, so a
		// crash before the swap leaves either a complete copy for the constructor or none.
		File tmpfile = new File(file.getAbsoluteFile() + ".tmp");
		FileOutputStream out = new FileOutputStream(tmpfile);
		try {
			for (int key : map.keys()) {
				Record record = map.get(key);
				if (record != null)
					record.writeTo(out, record.getKey() == 8);
			}
		} finally {
			out.close();
		}
		// Only after this rename does replaceFile move .repl over the main file. If it stops
		// between the two steps, the constructor finishes the move.
		if (!tmpfile.renameTo(logfile))
			throw new IOException("Could not rename " + tmpfile.getAbsolutePath());
		file = replaceFile(file, logfile);
	}

	private File replaceFile(File target, File source) {
		if (source.exists()) {
			// The old target is deleted first so the rename does not meet an existing file. Until
			// the rename ends, only the source holds the data.
			if (target.exists() && !target.delete())
				throw new ProtocolException3("Could not delete " + target.getAbsolutePath());
			try {
				FileUtils.renameWithTimeout(source, target, 5000);
			} catch (InterruptedException e) {
				throw new RuntimeException("Rename failed", e);
			}
		}
		return target;
	}
}
