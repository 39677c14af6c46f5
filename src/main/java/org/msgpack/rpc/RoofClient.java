package org.msgpack.rpc;

import org.msgpack.rpc.address.Address;
import org.msgpack.rpc.config.TcpClientConfig;
import org.msgpack.rpc.loop.EventLoop;

/**
 * The device's RPC client: a session over the event loop's connection to the device.
 */
public class RoofClient extends Session {

	public RoofClient(Address address, TcpClientConfig config, EventLoop loop) {
		super(address, config, loop);
	}

	public void close() {
		closeSession();
	}
}
