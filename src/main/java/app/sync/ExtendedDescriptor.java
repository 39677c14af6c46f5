package app.sync;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * A peer address followed by extension bytes: one length byte, then that many bytes.
 */
public class ExtendedDescriptor extends PeerDescriptor {

	private final byte[] extension;

	public ExtendedDescriptor(ByteBuffer buffer, byte modifier) {
		super(buffer, modifier);
		int len = buffer.get() & 0xff;
		this.extension = new byte[len];
		buffer.get(this.extension);
	}

	@Override
	public void toBytes(ByteBuffer buffer) {
		getPeerAddress().toBytes(buffer);
		buffer.put((byte) extension.length);
		buffer.put(extension);
	}

	@Override
	public boolean equals(Object o) {
		return super.equals(o) && Arrays.equals(extension, ((ExtendedDescriptor) o).extension);
	}

	@Override
	public int hashCode() {
		return 31 * super.hashCode() + Arrays.hashCode(extension);
	}

	@Override
	public String toString() {
		return describeAddress() + " (extended, " + extension.length + " bytes)";
	}
}
