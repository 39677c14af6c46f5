// Stand-in for org.msgpack.rpc.address.IPAddress of msgpack-rpc (not served by any registry).
package org.msgpack.rpc.address;

import java.net.InetSocketAddress;
import java.net.SocketAddress;

/**
 * A TCP host and port.
 */
public class IPAddress extends Address {

	private final InetSocketAddress address;

	public IPAddress(InetSocketAddress address) {
		this.address = address;
	}

	@Override
	public SocketAddress getSocketAddress() {
		return address;
	}
}
