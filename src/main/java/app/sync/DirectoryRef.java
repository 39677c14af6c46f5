package app.sync;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import com.lanladex.device.DeviceId;

/**
 * A directory on a device, named by the device and its absolute path there; two refs to the same
 * directory are equal. Its element type is the folder type, 15.
 * <p>
 * Written form ({@link #toBytes()}): the type byte, the device id (24 bytes), then the path as a
 * 2-byte length and its UTF-8 bytes. {@link #DirectoryRef(ByteBuffer)} reads what follows the
 * type byte, which the reader has already taken.
 */
public final class DirectoryRef implements TypedElement {

	private static final byte FOLDER_TYPE = 15;

	private final DeviceId device;
	private final String path;

	public DirectoryRef(DeviceId device, String path) {
		this.device = device;
		this.path = path;
	}

	public DirectoryRef(ByteBuffer buffer) {
		this.device = DeviceId.readFromBuffer(buffer);
		byte[] name = new byte[buffer.getShort() & 0xFFFF];
		buffer.get(name);
		this.path = new String(name, StandardCharsets.UTF_8);
	}

	public byte[] toBytes() {
		byte[] name = path.getBytes(StandardCharsets.UTF_8);
		ByteBuffer buffer = ByteBuffer.allocate(1 + 24 + 2 + name.length);
		buffer.put(FOLDER_TYPE);
		device.toBytes(buffer);
		buffer.putShort((short) name.length);
		buffer.put(name);
		return buffer.array();
	}

	@Override
	public byte getElementType() {
		return FOLDER_TYPE;
	}

	@Override
	public byte getSubType() {
		return 0;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof DirectoryRef)) {
			return false;
		}
		DirectoryRef other = (DirectoryRef) obj;
		return device.equals(other.device) && path.equals(other.path);
	}

	@Override
	public int hashCode() {
		return device.hashCode() * 31 + path.hashCode();
	}

	@Override
	public String toString() {
		return device.toHexString() + ":" + path;
	}
}
