/*
 * Holds data encoded by a FileEntry3 together with that entry's version. It serializes as a type
 * byte of 1, the version byte, a length and the bytes. decode refuses an entry whose version
 * differs, so the same version that encoded the data must decode it.
 */
package app.sync;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class VersionedData {
	private byte version;
	private byte[] data;
	
	public VersionedData(FileEntry3 entry, DataBlock block) {
		this.data = toByteArray(entry.encode(ByteBuffer.wrap(block.getBytes())));
		this.version = entry.getVersion();
	}
	
	public VersionedData(ByteBuffer in) {
		byte type = in.get();
		assert type == 1;
		this.version = in.get();
		int length = Bytes.readLength(in);
		if (length < 0 || length > in.remaining())
			throw new BufferUnderflowException();
		this.data = new byte[length];
		in.get(data);
	}
	
	public static byte[] toByteArray(ByteBuffer data) {
		// The backing array is returned as is only when the buffer spans all of it. Otherwise the
		// remaining bytes are copied, which advances the buffer's position.
		if (data.hasArray() && data.arrayOffset() == 0 && data.remaining() == data.capacity())
			return data.array();
		byte[] result = new byte[data.remaining()];
		data.get(result);
		return result;
	}
	
	public DataBlock decode(FileEntry3 entry) throws VersionMismatchException {
		if (entry.getVersion() != version)
			throw new VersionMismatchException("Found " + entry.getVersion() + ", expected: " + version);
		return DataBlock.fromBuffer(entry.decode(ByteBuffer.wrap(data)));
	}
	
	public boolean equals(Object o) {
		if (!(o instanceof VersionedData))
			return false;
		VersionedData other = (VersionedData) o;
		if (other.version != version)
			return false;
		return Bytes.equals(data, other.data);
	}
	
	public int hashCode() {
		// Consistent with equals, which compares the version and the content.
		return version ^ Arrays.hashCode(data);
	}
	
	public void toBytes(ByteBuffer out) {
		out.put((byte) 1);
		out.put(version);
		Bytes.writeLength(data.length, out);
		out.put(data);
	}
	
	public static VersionedData read(ByteBuffer in) {
		return new VersionedData(in);
	}
}
