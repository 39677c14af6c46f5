package app.sync;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.zip.CRC32;

/**
 * One record of a FileStore file: the key (an int), the length of the value (an int), the value
 * and the CRC32 of the key, length and value (a long). A file that ends inside a record ends
 * before it.
 */
public class Record {

	private static final int MAX_LENGTH = 64 * 1024 * 1024;

	private final int key;
	private final byte[] value;

	public Record(int key, byte[] value) {
		this.key = key;
		this.value = value;
	}

	/**
	 * Reads the next record.
	 *
	 * @throws EOFException at the end of the file, or where the file ends inside the record
	 * @throws CorruptRecordException if the record's bytes don't match their checksum
	 */
	public Record(InputStream in) throws IOException {
		DataInputStream data = new DataInputStream(in);
		key = data.readInt();
		int length = data.readInt();
		if (length < 0 || length > MAX_LENGTH)
			throw new CorruptRecordException("Record " + key + " has length " + length);
		value = new byte[length];
		data.readFully(value);
		long stored = data.readLong();
		if (stored != checksum(key, value))
			throw new CorruptRecordException("Record " + key + " does not match its checksum");
	}

	public int getKey() {
		return key;
	}

	public byte[] getValue() {
		return value;
	}

	/**
	 * Appends the record to out in one write; with sync, waits until it is on the disk.
	 */
	public void writeTo(FileOutputStream out, boolean sync) throws IOException {
		ByteBuffer buffer = ByteBuffer.allocate(16 + value.length);
		buffer.putInt(key).putInt(value.length).put(value).putLong(checksum(key, value));
		out.write(buffer.array());
		if (sync)
			out.getFD().sync();
	}

	private static long checksum(int key, byte[] value) {
		CRC32 crc = new CRC32();
		crc.update(ByteBuffer.allocate(8).putInt(key).putInt(value.length).array());
		crc.update(value);
		return crc.getValue();
	}
}
