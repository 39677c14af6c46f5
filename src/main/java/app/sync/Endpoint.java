package app.sync;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;

/**
 * A server of the upload service that a request goes to or a reply came from.
 */
public final class Endpoint {
	private final InetSocketAddress address;

	public Endpoint(InetSocketAddress address) {
		this.address = address;
	}

	/** Host name and port, as written by toBytes; the name is not looked up. */
	public static Endpoint read(ByteBuffer buffer) {
		String host = IntCodec.readString(buffer);
		return new Endpoint(InetSocketAddress.createUnresolved(host, IntCodec.readInt(buffer)));
	}

	public void toBytes(ByteBuffer buffer) {
		IntCodec.writeString(address.getHostString(), buffer);
		IntCodec.writeInt(address.getPort(), buffer);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof Endpoint && ((Endpoint) obj).address.equals(address);
	}

	@Override
	public int hashCode() {
		return address.hashCode();
	}

	@Override
	public String toString() {
		return address.toString();
	}
}
