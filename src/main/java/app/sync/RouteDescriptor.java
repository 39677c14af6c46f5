package app.sync;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;

/**
 * A peer reached by route: either the packet's sender itself, or an address carried in the packet.
 */
public class RouteDescriptor extends PeerDescriptor {

	public RouteDescriptor(InetSocketAddress source) {
		super(source, (byte) 0);
	}

	public RouteDescriptor(ByteBuffer buffer, byte modifier) {
		super(buffer, modifier);
	}

	@Override
	public void toBytes(ByteBuffer buffer) {
		getPeerAddress().toBytes(buffer);
	}

	@Override
	public String toString() {
		return describeAddress() + " (route)";
	}
}
