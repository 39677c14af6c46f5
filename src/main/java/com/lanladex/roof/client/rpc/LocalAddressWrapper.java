package com.lanladex.roof.client.rpc;

import java.net.SocketAddress;

import org.jboss.netty.channel.local.LocalAddress;
import org.msgpack.rpc.address.Address;

/**
 * An in-VM Netty address as an RPC address.
 */
class LocalAddressWrapper extends Address {
	private final LocalAddress address;

	LocalAddressWrapper(LocalAddress address) {
		this.address = address;
	}

	@Override
	public SocketAddress getSocketAddress() {
		return address;
	}
}
