/*
 * Serves capabilities in process without a network connection. Instances come from factories in a
 * static map keyed by interface class and shared by all LocalCapabilities objects. getCapabilities
 * lists each factory's capability name. Connection, authentication and listener methods either do
 * nothing or report immediate success, while getRpcConnection fails at once.
 */
package com.lanladex.roof.capabilities;

import com.lanladex.roof.exception.InterfaceUnavailableException;
import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.remoteaccess.IConnectionListener;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import lombok.SneakyThrows;

import app.sync.AsyncExecutor;
import app.sync.CheckedFuture;
import app.sync.Futures;

public class LocalCapabilities implements ICapabilities {

	private InetAddress hostAddress;
	
	public LocalCapabilities(InetAddress hostAddress) {
		this.hostAddress = hostAddress;
	}

	/**
	 * Static, so every instance sees the same registrations; a HashMap means getCapabilities
	 * returns names in no fixed order.
	 */
	private static Map<Class<?>, ICapabilityFactory<?>> factories = new HashMap<Class<?>, ICapabilityFactory<?>>();

	@Override
	public CheckedFuture<Collection<String>, RoofException> getCapabilities() {
		Collection<String> capabilities = new ArrayList<String>();
		for (ICapabilityFactory<?> factory : factories.values()) {
			capabilities.add(factory.getCapability());
		}
		return Futures.immediateCheckedFuture(capabilities);
	}

	@SuppressWarnings("unchecked")
	@SneakyThrows
	@Override
	public <I> I getInstance(Class<I> capability) {
		ICapabilityFactory<I> factory = (ICapabilityFactory<I>) factories.get(capability);
		if (factory != null) {
			// The factory receives this object, so it can read the host address.
			return factory.createInstance(this);
		} else {
			// An unregistered class raises InterfaceUnavailableException, thrown unchecked through
			// SneakyThrows.
			throw new InterfaceUnavailableException("no factory registered for interface " + capability);
		}
	}

	public InetAddress getHostAddress() {
		return this.hostAddress;
	}

	/**
	 * No credentials are held for local access; both getters return null.
	 */
	public String getUsername() {
		return null;
	}

	public String getPassword() {
		return null;
	}

	
	@Override
	public AsyncExecutor getAsyncExecutor() {
		// No executor is supplied, so callers get null.
		return null;
	}

	

	@Override
	public CheckedFuture<Boolean, RoofException> hasCapability(String interfaceName, boolean local) {
		// always reports the capability as available
		return Futures.immediateCheckedFuture(true);
	}

	@Override
	public void connectionError(RoofException e, IRpcConnection rpcClient) {}

	@Override
	public void connectionError(RoofException e) {}

	@Override
	public CheckedFuture<IRpcConnection, RoofException> getRpcConnection() {
		// Any caller that needs an RPC connection gets an already-failed future.
		return Futures.immediateFailedCheckedFuture(new RoofException());
	}

	@Override
	public CheckedFuture<Void, RoofException> reconnect() {
		return Futures.immediateCheckedFuture(null);
	}

	@Override
	public void setAddress(InetSocketAddress address) {
	}

	@Override
	public boolean isConnected() {
		return true;
	}

	@Override
	public CheckedFuture<Boolean, RoofException> authenticate(IAuthenticationProvider authProvider) {
		return Futures.immediateCheckedFuture(true);
	}

	@Override
	public void dispose() { 
	}

	@Override
	public void setAsyncExecutor(AsyncExecutor asyncExecutor) {
	}

	@Override
	public void setDeviceConnection(IDeviceConnection deviceConnection) {
	}

	@Override
	public void setConnectionListener(IConnectionListener connectionListener) {
	}

	@Override
	public void setAuthenticationProvider(IAuthenticationProvider authProvider) {
	}
	

	@Override
	public boolean isAuthenticated() {
		return true;
	}



}
