package app.sync;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;

/**
 * A peer's IPv4 address and UDP port; on the wire 4 address bytes and an unsigned 16-bit port.
 */
public class PeerAddress {

	static final int SIZE = 6;

	private final InetSocketAddress address;

	public PeerAddress(InetSocketAddress address) {
		this.address = address;
	}

	public PeerAddress(ByteBuffer buffer) {
		byte[] ip = new byte[4];
		buffer.get(ip);
		int port = buffer.getShort() & 0xffff;
		try {
			this.address = new InetSocketAddress(InetAddress.getByAddress(ip), port);
		} catch (UnknownHostException e) {
			// four bytes always make an address
			throw new ProtocolException3("invalid peer address");
		}
	}

	public void toBytes(ByteBuffer buffer) {
		byte[] ip = address.getAddress().getAddress();
		if (ip.length != 4) {
			throw new ProtocolException3("only IPv4 peer addresses can be written: " + address);
		}
		buffer.put(ip);
		buffer.putShort((short) address.getPort());
	}

	public InetSocketAddress getSocketAddress() {
		return address;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof PeerAddress && address.equals(((PeerAddress) o).address);
	}

	@Override
	public int hashCode() {
		return address.hashCode();
	}

	@Override
	public String toString() {
		return address.getAddress().getHostAddress() + ":" + address.getPort();
	}
}
