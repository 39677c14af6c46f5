package com.lanladex.roof.capabilities;

import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.remoteaccess.IConnectionListener;

import java.net.InetSocketAddress;
import java.util.Collection;

import app.sync.AsyncExecutor;
import app.sync.CheckedFuture;

/**
 * The capabilities of one device: its RPC connection, authentication and one instance per
 * capability interface. Connection errors reported by the interfaces come in through
 * connectionError.
 */
public interface ICapabilities extends IConnectionListener {
	CheckedFuture<?, RoofException> reconnect();
	<I> I getInstance(Class<I> interfaceClass);
	CheckedFuture<Boolean, RoofException> authenticate(IAuthenticationProvider authenticationProvider);
	AsyncExecutor getAsyncExecutor();
	void setAsyncExecutor(AsyncExecutor asyncExecutor);
	void setDeviceConnection(IDeviceConnection deviceConnection);
	/**
	 * Reports the error only if it concerns the given connection.
	 */
	void connectionError(RoofException e, IRpcConnection rpcConnection);
	void setConnectionListener(IConnectionListener connectionListener);
	void setAuthenticationProvider(IAuthenticationProvider authenticationProvider);
	/**
	 * True if the device offers a capability below the given name, or, when explicit is set,
	 * the name itself.
	 */
	CheckedFuture<Boolean, RoofException> hasCapability(String capability, boolean explicit);
	CheckedFuture<Collection<String>, RoofException> getCapabilities();
	CheckedFuture<IRpcConnection, RoofException> getRpcConnection();
	void setAddress(InetSocketAddress address);
	boolean isConnected();
	void dispose();
	boolean isAuthenticated();
}
