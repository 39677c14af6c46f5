/*
 * One RPC session to a device: Capabilities calls connect with a 60-second timeout, then
 * certificate or password authentication, then reads capability names; disposeNative releases it.
 */
package com.lanladex.roof.capabilities;

import java.net.SocketAddress;
import java.util.List;

import app.sync.Certificate;
import app.sync.DataBlock;

public interface IRpcConnection extends IDisposable {
	public void connect(SocketAddress address, int timeout);
	public boolean authenticate(String username, String password);
	public boolean certAuthenticate(Certificate userCertificate, DataBlock userPrivateKey);
	public List<String> getCapabilities();
}
