package com.lanladex.roof.remoteaccess;

import java.net.InetAddress;
import java.net.SocketAddress;

import app.sync.DataBlock;

/**
 * Client of a device's remote access: connects to the device directly or through a relay, then
 * maps the device's ports to local addresses.
 */
public interface IRemoteAccessClient {

	boolean connect(InetAddress addr, int port, DataBlock secretKey) throws InterruptedException;

	/** Connects through a relay, to the relay session with the given id. */
	boolean connectRelayed(InetAddress addr, int port, long relaySessionId, DataBlock secretKey)
			throws InterruptedException;

	SocketAddress mapRemotePortToLocalhost(int port);

	SocketAddress mapRemotePortToInternalAddress(int port);

	boolean unmapRemotePortMapping(SocketAddress localServerAddress);

	void dispose();

	void setConnectionListener(IConnectionListener listener);
}
