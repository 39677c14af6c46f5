package app.sync;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import com.lanladex.device.DeviceId;

/**
 * A folder on a local disk of a device, with the account or the host it is known by. Stored as
 * the account key (a presence byte, then 9 bytes) and three strings (device, host, path), each a
 * short length (-1 for none) and its UTF-8 bytes.
 */
public class LocalLocation extends Location {
	private ChildKey account;
	private DeviceId device;
	private String hostName;
	private String path;

	/** An empty location, to be filled by readFrom. */
	public LocalLocation() {
	}

	public LocalLocation(ChildKey accountId, DeviceId device, String path) {
		this.account = accountId;
		this.device = device;
		this.path = path;
	}

	public LocalLocation(DeviceId device, String hostName, String path) {
		this.device = device;
		this.hostName = hostName;
		this.path = path;
	}

	private LocalLocation(LocalLocation other) {
		copyFrom(other);
	}

	public String getPath() {
		return path;
	}

	/** The computer the folder is on; null when not known. */
	public String getHostName() {
		return hostName;
	}

	public DeviceId getDevice() {
		return device;
	}

	public void readFrom(ByteBuffer buffer) {
		account = buffer.get() == 0 ? null : ChildKey.read(buffer);
		String deviceText = readString(buffer);
		device = deviceText == null ? null : DeviceId.parse(deviceText);
		hostName = readString(buffer);
		path = readString(buffer);
	}

	public void writeTo(OutputStream out) throws IOException {
		if (account == null) {
			out.write(0);
		} else {
			out.write(1);
			out.write(account.toBytes());
		}
		writeString(out, device == null ? null : device.toHexString());
		writeString(out, hostName);
		writeString(out, path);
	}

	private static String readString(ByteBuffer buffer) {
		int length = buffer.getShort();
		if (length < 0) return null;
		byte[] bytes = new byte[length];
		buffer.get(bytes);
		return new String(bytes, StandardCharsets.UTF_8);
	}

	private static void writeString(OutputStream out, String s) throws IOException {
		if (s == null) {
			out.write(0xff);
			out.write(0xff);
			return;
		}
		byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
		out.write(bytes.length >>> 8);
		out.write(bytes.length);
		out.write(bytes);
	}

	@Override
	public short getType() {
		return 1;
	}

	@Override
	public boolean acceptsResource(ResourceKind resource) {
		return true;
	}

	@Override
	public boolean copyFrom(Location b) {
		if (b instanceof LocalLocation) {
			LocalLocation other = (LocalLocation) b;
			this.account = other.account;
			this.device = other.device;
			this.hostName = other.hostName;
			this.path = other.path;
			return true;
		}
		return false;
	}

	@Override
	public boolean isCovering(Location b) {
		return b instanceof LocalLocation && isInside(((LocalLocation) b).path, path);
	}

	@Override
	public boolean isCoveredBy(Location b) {
		return b instanceof LocalLocation && isInside(path, ((LocalLocation) b).path);
	}

	/** True when inner is a path strictly below outer. */
	private static boolean isInside(String inner, String outer) {
		if (inner == null || outer == null) return false;
		String in = new File(inner).getAbsolutePath();
		String out = new File(outer).getAbsolutePath();
		if (!out.endsWith(File.separator)) out = out + File.separator;
		return in.length() > out.length() && in.startsWith(out);
	}

	@Override
	public Location copy() {
		return new LocalLocation(this);
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof LocalLocation)) return false;
		LocalLocation other = (LocalLocation) obj;
		return same(account, other.account) && same(device, other.device) && same(hostName, other.hostName)
				&& same(path, other.path);
	}

	private static boolean same(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	@Override
	public int hashCode() {
		return path == null ? 0 : path.hashCode();
	}

	@Override
	public String toString() {
		return "[Local: " + (account != null ? account : hostName) + "@" + device + ":" + path + "]";
	}
}
