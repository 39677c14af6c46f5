/*
 * The underlying device link: Capabilities registers itself as a listener, calls disconnect, then
 * openConnectionAsync with RPC_PORT, and connects RPC to the address it yields.
 */
package com.lanladex.roof.capabilities;

import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.remoteaccess.IConnectionListener;

import java.net.SocketAddress;

import app.sync.ListenableFuture;

public interface IDeviceConnection {
	public ListenableFuture<SocketAddress> openConnectionAsync(final int tcpPort,
			boolean authenticate);
	public SocketAddress openConnection(int tcpPort, boolean retry) throws RoofException, InterruptedException;
	public void addConnectionListener(IConnectionListener listener);
	public void disconnect();
}
