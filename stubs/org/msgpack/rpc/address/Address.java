// Stand-in for org.msgpack.rpc.address.Address of msgpack-rpc (not served by any registry).
package org.msgpack.rpc.address;

import java.net.SocketAddress;

/**
 * Where a session connects to.
 */
public abstract class Address {

	public abstract SocketAddress getSocketAddress();

	@Override
	public String toString() {
		return String.valueOf(getSocketAddress());
	}
}
