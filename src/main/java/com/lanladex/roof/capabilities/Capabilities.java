/*
 * Manages one device's RPC session and the capability interfaces bound to it. reconnect closes the
 * device link, reopens it on RPC_PORT, then connects and authenticates a new IRpcConnection and
 * publishes it through the rpcConnection future, which every interface is instantiated against.
 * getInstance builds interfaces from the registered factories, caching them and recording each
 * IRoofInterface so later reconnects, authentications and dispose can reach it. Old connections
 * and interface resources are released in the background on asyncExecutor once their replacements
 * are settled. setCapabilityFactories, setClientFactory, setAsyncExecutor and setDeviceConnection
 * must be called before reconnect or getInstance.
 */
package com.lanladex.roof.capabilities;

import com.lanladex.roof.authentication.exceptions.AuthenticationErrorException;
import com.lanladex.roof.exception.DeviceNotClaimedException;
import com.lanladex.roof.exception.InterfaceUnavailableException;
import com.lanladex.roof.exception.NotInitializedException;
import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.fileio.FileIOFactory;
import com.lanladex.roof.infos.IInfosInterface;
import com.lanladex.roof.infos.IVolumesFileIOInterface;
import com.lanladex.roof.infos.InfosInterface;
import com.lanladex.roof.infos.VolumesFileIOInterface;
import com.lanladex.roof.nas_authentication.INasAuthInterface;
import com.lanladex.roof.nas_authentication.NasAuthInterface;
import com.lanladex.roof.nas_config.GroupsManagementInterface;
import com.lanladex.roof.nas_config.IGroupsManagementInterface;
import com.lanladex.roof.nas_config.ISharesAccessManagementInterface;
import com.lanladex.roof.nas_config.ISharingInterface;
import com.lanladex.roof.nas_config.ISimpleSharingInterface;
import com.lanladex.roof.nas_config.IUsersManagementInterface;
import com.lanladex.roof.nas_config.SharesAccessManagementInterface;
import com.lanladex.roof.nas_config.SharingInterface;
import com.lanladex.roof.nas_config.SimpleSharingInterface;
import com.lanladex.roof.nas_config.UsersManagementInterface;
import com.lanladex.roof.nas_network.INasNetworkInterface;
import com.lanladex.roof.nas_network.NasNetworkInterface;
import com.lanladex.roof.nas_registration.INasRegistrationInterface;
import com.lanladex.roof.nas_registration.NasRegistrationInterface;
import com.lanladex.roof.remoteaccess.IConnectionListener;
import com.lanladex.roof.welcomexp.IWelcomeXpInterface;
import com.lanladex.roof.welcomexp.WelcomeXpInterface;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import lombok.SneakyThrows;

import app.sync.AsyncExecutor;
import app.sync.Certificate;
import app.sync.ClientFactory;
import app.sync.DataBlock;
import app.sync.ExtraCapabilityFactory;
import app.sync.ItemException;
import app.sync.SettableFuture;
import app.sync.CheckedFuture;
import app.sync.FutureCallback;
import app.sync.Futures;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Capabilities implements ICapabilities {
	
	private static final Logger log = LoggerFactory
	.getLogger(Capabilities.class);
	
	
	public static final int RPC_PORT = 18811;
	
	/**
	 * Milliseconds, so 60 seconds; used as the RPC connect timeout, the wait for the connection in
	 * authenticate, and the wait for each item during disposal.
	 */
	static final int TIMEOUT = 60000;
	/**
	 * Keyed by interface class; getInstance reads it, so it must be filled through
	 * setCapabilityFactories first.
	 */
	private Map<Class<?>, ICapabilityFactory<?>> factories;
	/**
	 * Also serves as the lock guarding allInterfaces.
	 */
	private Map<Class<?>, Object> cachedInterfaces = new HashMap<Class<?>, Object>();
	
	/**
	 * Every IRoofInterface that getInstance has created, cacheable or not; reinstantiateInterfaces
	 * and dispose walk it, and entries are never removed.
	 */
	private List<IRoofInterface> allInterfaces = new ArrayList<IRoofInterface>();
	SocketAddress hostAddress;
	
	private IAuthenticationProvider authenticationProvider;
	private AsyncExecutor asyncExecutor;
	private IDeviceConnection deviceConnection;
	private IConnectionListener connectionListener;
	
	/**
	 * The current connection future; reconnect and dispose replace it outright, so a caller
	 * holding an older future keeps seeing that future's outcome.
	 */
	CheckedFuture<IRpcConnection, RoofException> rpcConnection;
	/**
	 * Outcome of the most recent authentication attempt, overwritten by every attempt including
	 * failed ones.
	 */
	boolean authenticated = false;
	
	ClientFactory clientFactory;
		
	/**
	 * Builds the default factory map keyed by interface class. Registration stops at the first
	 * exception: the error is logged and the map is returned holding only the factories added
	 * before it.
	 */
	public static Map<Class<?>, ICapabilityFactory<?>> createCapabilityFactories(ClientFactory clientFactory) {
		Map<Class<?>, ICapabilityFactory<?>> factories = new HashMap<Class<?>, ICapabilityFactory<?>>();
		
		try {
		    addCapability(new DefaultCapabilityFactory<IWelcomeXpInterface>(
		            IWelcomeXpInterface.class, WelcomeXpInterface.class), factories,
		            clientFactory);
		    addCapability(new DefaultCapabilityFactory<IInfosInterface>(
                    IInfosInterface.class, InfosInterface.class), factories,
                    clientFactory);
		    addCapability(new DefaultCapabilityFactory<INasAuthInterface>(
                    INasAuthInterface.class, NasAuthInterface.class), factories,
                    clientFactory);
		    addCapability(new DefaultCapabilityFactory<ISimpleSharingInterface>(
                    ISimpleSharingInterface.class, SimpleSharingInterface.class), factories,
                    clientFactory);
            addCapability(new DefaultCapabilityFactory<ISharingInterface>(
                    ISharingInterface.class, SharingInterface.class), factories,
                    clientFactory);
            addCapability(new DefaultCapabilityFactory<IVolumesFileIOInterface>(
                    IVolumesFileIOInterface.class, VolumesFileIOInterface.class), factories,
                    clientFactory);
            addCapability(new DefaultCapabilityFactory<INasNetworkInterface>(
                    INasNetworkInterface.class, NasNetworkInterface.class), factories,
                    clientFactory);
            addCapability(new DefaultCapabilityFactory<INasRegistrationInterface>(
                    INasRegistrationInterface.class, NasRegistrationInterface.class), factories,
                    clientFactory);
            addCapability(new DefaultCapabilityFactory<IUsersManagementInterface>(
                    IUsersManagementInterface.class, UsersManagementInterface.class), factories,
                    clientFactory);
            addCapability(new DefaultCapabilityFactory<IGroupsManagementInterface>(
                    IGroupsManagementInterface.class, GroupsManagementInterface.class), factories,
                    clientFactory);
            addCapability(new DefaultCapabilityFactory<ISharesAccessManagementInterface>(
                    ISharesAccessManagementInterface.class, SharesAccessManagementInterface.class), factories,
                    clientFactory);
			
			//extra capabilities
			addCapability(new ExtraCapabilityFactory(), factories, clientFactory);
			
			//fileio
			addCapability(new FileIOFactory(true), factories, clientFactory);
			
		} catch (Exception e) {
			log.error("failed to add interface factory", e);
		}
		return factories;
	}
	
	public static void addCapability(ICapabilityFactory<?> factory, Map<Class<?>, ICapabilityFactory<?>> factories,
			ClientFactory clientFactory) {
		// The client factory is injected before registration; a factory whose interface class is
		// already in the map replaces the earlier entry.
		factory.setClientFactory(clientFactory);
		factories.put(factory.getInterfaceClass(), factory);
	}
	
	public Capabilities() {
		// Starts as an already failed future, so isConnected and isConnecting both report false
		// and getCapabilities fails until reconnect runs.
		rpcConnection = Futures.immediateFailureTyped(new NotInitializedException());
	}
	
	@Override
	public CheckedFuture<?, RoofException> reconnect() {
		// The previous connection is kept so it can be disposed once the new one has settled.
		final CheckedFuture<IRpcConnection, RoofException> oldConn = rpcConnection;
		
		final SettableFuture<IRpcConnection> newInst = SettableFuture.create();
		// Published before reinstantiateInterfaces so every interface is instantiated against the
		// new, still pending future rather than the old connection.
		rpcConnection = Futures.mapExceptions(newInst, RoofException.MAPPER);
		final List<CheckedFuture<? extends IDisposable, RoofException>> list = reinstantiateInterfaces();
		// The old connection joins the interfaces' previous resources; the whole list is disposed
		// only after the new connection succeeds or fails.
		if (oldConn != null) list.add(oldConn);
		
		// The existing link is closed before a new one is opened on RPC_PORT.
		deviceConnection.disconnect();
		
		FutureCallback<SocketAddress> callback = new FutureCallback<SocketAddress>() {
			@Override
			public void onSuccess(SocketAddress result) {
				try {
					// IRpcConnection does not declare the checked exceptions it raises.
					if (false) {
						throw (IOException) null;
					}
					hostAddress = result;
					IRpcConnection conn = clientFactory.createRpcConnection();
					conn.connect(hostAddress, TIMEOUT);
					
					// A reconnect after a successful login must stay logged in: if authentication
					// now fails, the new connection is released and the future fails with
					// AuthenticationErrorException. If the session was never authenticated, a
					// failed attempt still yields a usable, unauthenticated connection.
					boolean wasAuthenticated = authenticated;
					authenticate(conn);
					if (!authenticated && wasAuthenticated) {
						conn.disposeNative();
						newInst.setException(new AuthenticationErrorException());
					} else { //connected
						newInst.set(conn);
					}
				} catch (IOException e) {
					newInst.setException(e);
				} finally {
					// Runs on success and on IOException alike, so the old resources are released
					// whichever way the connection attempt ends.
					dispose(list);
				}
			}
			
			@Override
			public void onFailure(Throwable t) {
				// Unwraps one level of cause so the connection future fails with the underlying
				// error rather than its wrapper.
				newInst.setException(t.getCause() == null ? t : t.getCause());
				dispose(list);
			}
		};
		
		Futures.addCallback(deviceConnection.openConnectionAsync(RPC_PORT, true), callback);
		
		return rpcConnection;
	}
	
	/**
	 * Returns the cached instance if there is one; otherwise the factory creates one, which is
	 * cached only when isCacheable is true, so a non-cacheable interface yields a new instance on
	 * every call. A class without a factory raises InterfaceUnavailableException, thrown
	 * undeclared through SneakyThrows.
	 */
	@SuppressWarnings("unchecked")
	@SneakyThrows
	@Override
	public <I> I getInstance(Class<I> interfaceClass) {
		I result;
		synchronized (cachedInterfaces) {
			Object obj = cachedInterfaces.get(interfaceClass);
			if (null == obj) {
				ICapabilityFactory<?> factory = (ICapabilityFactory<?>) factories
						.get(interfaceClass);
				if (null == factory) {
					throw new InterfaceUnavailableException("no factory registered for interface "+interfaceClass);
				}
				obj = factory.createInstance(this);
				if (factory.isCacheable()) {
					cachedInterfaces.put(interfaceClass, obj);
				}
				
				// Recorded even when not cached, so reconnect also rebinds instances handed out by
				// non-cacheable factories.
				if (obj instanceof IRoofInterface) {
					allInterfaces.add((IRoofInterface)obj);
				}
			}
			result = (I) obj;
		}
		
		return result;
	}

	//authenticates the current connection asynchronously, reinstantiating the interfaces on success
	@Override
	public CheckedFuture<Boolean, RoofException> authenticate(IAuthenticationProvider authenticationProvider) {
		// The provider is stored before the task runs, so later reconnects reuse it as well.
		this.authenticationProvider = authenticationProvider;

		return Futures.mapExceptions(asyncExecutor.submit(new Callable<Boolean>() {
			@Override
			public Boolean call() throws RoofException {
				// Blocks the executor thread for up to TIMEOUT while waiting for the current
				// connection.
				IRpcConnection conn = rpcConnection.getResult(TIMEOUT, TimeUnit.MILLISECONDS);
				if (authenticate(conn)) {
					// Interfaces are instantiated again against the same connection future, and
					// the resources they held before are disposed in the background.
					dispose(reinstantiateInterfaces());
					return true;
				}
				return false;
			}
		}), RoofException.MAPPER);
	}
	
	/**
	 * Tries certificate authentication first and falls back to username and password only if that
	 * did not succeed; a credential pair with either half null skips that method. Without a
	 * provider no attempt is made and the result is false. Example: a certificate that is
	 * rejected, plus a username and password, leaves the password login to decide the result.
	 */
	private boolean authenticate(IRpcConnection conn) {
		boolean authenticated = false;
		if (authenticationProvider != null) {
			try {
				// IRpcConnection does not declare the checked exceptions it raises.
				if (false) {
					throw (RoofException) null;
				}
				if (false) {
					throw (ItemException) null;
				}
				Certificate userCertificate = authenticationProvider.getUserCertificate();
				DataBlock userPrivateKey = authenticationProvider.getUserPrivateKey();
				if (userCertificate != null && userPrivateKey != null) {
					authenticated = conn.certAuthenticate(userCertificate, userPrivateKey);
					log.debug("certificate authentication to "+hostAddress+" result "+authenticated);
				}
			} catch (DeviceNotClaimedException e) {
				//not claimed: continue below with the username/password attempt
			} catch (ItemException e) {
			    log.warn("certificate authentication failed", e);
            } catch (RoofException e) {
				log.warn("certificate authentication failed", e);
			}
			
			if (!authenticated) {
				String username = authenticationProvider.getUsername();
				String password = authenticationProvider.getPassword();
				if (username != null && password != null) {
					try {
						// IRpcConnection does not declare the checked exceptions it raises.
						if (false) {
							throw (RoofException) null;
						}
						authenticated = conn.authenticate(username, password);
						log.debug("password authentication to "+hostAddress+" result "+authenticated);
					} catch (RoofException e) {
						log.warn("password authentication failed", e);
					}
				}
			}
		}
		// Overwritten even on failure, so a failed attempt clears an earlier authenticated state;
		// reconnect reads the old value before calling this.
		this.authenticated = authenticated;
		return authenticated;
	}
	
	final List<CheckedFuture<? extends IDisposable, RoofException>> reinstantiateInterfaces() {
		// Holding the lock keeps getInstance from adding interfaces while the list is walked.
		synchronized (cachedInterfaces) {
			List<CheckedFuture<? extends IDisposable, RoofException>> list = new ArrayList<CheckedFuture<? extends IDisposable, RoofException>>();
			for (IRoofInterface iri : allInterfaces) {
				log.debug("reinstantiating interface "+iri.getClass().getName()+" for device "+hostAddress);
				// Each interface's current disposable future is taken before instantiate rebinds
				// it to the current connection future; the caller decides when the collected list
				// is disposed.
				list.add(iri.getDisposableFuture());
				iri.instantiate(getRpcConnection());
			}
			return list;
		}
	}

	@Override
	public AsyncExecutor getAsyncExecutor() {
		return asyncExecutor;
	}

	@Override
	public void setAsyncExecutor(AsyncExecutor asyncExecutor) {
        this.asyncExecutor = asyncExecutor;
	}
	
	public IDeviceConnection getDeviceConnection() {
		return deviceConnection;
	}

	@Override
	public void setDeviceConnection(IDeviceConnection deviceConnection) {
		// Registers this object on the link so it receives connectionError callbacks.
		deviceConnection.addConnectionListener(this);
		this.deviceConnection = deviceConnection;
	}
	
	@Override
	public void connectionError(RoofException e) {
		// Read once into a local so a concurrent setConnectionListener cannot change the target
		// between the null check and the call.
		IConnectionListener l = connectionListener;
		if (l != null) {
			l.connectionError(e);
		}
	}
	
	@Override
	public void connectionError(RoofException e, IRpcConnection expectedRpcConnection) {
		try {
			// With zero wait, only a connection that has already completed successfully can match.
			// Errors about an older, replaced connection, or arriving while the current one is
			// pending or failed, are dropped.
			if (rpcConnection.get(0, TimeUnit.MILLISECONDS) == expectedRpcConnection) {
				connectionError(e);
			}
		} catch (InterruptedException ex) {
			Thread.currentThread().interrupt();
		} catch (ExecutionException t) {
		} catch (TimeoutException e1) {
		}
	}

	@Override
	public void setConnectionListener(IConnectionListener connectionListener) {
		this.connectionListener = connectionListener;
	}

	@Override
	public void setAuthenticationProvider(IAuthenticationProvider authenticationProvider) {
		this.authenticationProvider = authenticationProvider;
	}

	public IAuthenticationProvider getAuthenticationProvider() {
		return authenticationProvider;
	}

	/**
	 * Without explicit only sub-capabilities match; with explicit the exact name matches too.
	 * Example: for "shares", a list holding "shares.smb" gives true either way, while a list
	 * holding only "shares" gives true only when explicit is true.
	 */
	@Override
	public CheckedFuture<Boolean, RoofException> hasCapability(final String capability, final boolean explicit) {
		final SettableFuture<Boolean> ret = SettableFuture.create();
		Futures.addCallback(getCapabilities(), new FutureCallback<Collection<String>>() {
			@Override
			public void onSuccess(Collection<String> result) {
				// The trailing dot keeps "share" from matching "shares.x" as a sub-capability.
				String prefix = capability + '.';
				for (String s : result) {
					if (explicit && s.equals(capability) || s.startsWith(prefix)) {
						ret.set(true);
						return;
					}
				}
				ret.set(false);
			}
			
			@Override
			public void onFailure(Throwable t) {
				ret.setException(t);
			}
		});
		return Futures.mapExceptions(ret, RoofException.MAPPER);
	}

	@Override
	public CheckedFuture<Collection<String>, RoofException> getCapabilities() {
		final SettableFuture<Collection<String>> ret = SettableFuture.create();
		// The callback runs on asyncExecutor, so the RPC call that lists capabilities does not
		// execute on whichever thread completes the connection future.
		Futures.addCallback(getRpcConnection(), new FutureCallback<IRpcConnection>() {
			@Override
			public void onSuccess(IRpcConnection result) {
				try {
					// IRpcConnection does not declare the checked exceptions it raises.
					if (false) {
						throw (RoofException) null;
					}
					ret.set(result.getCapabilities());
				} catch (RoofException e) {
					ret.setException(e);
				}
			}
			
			@Override
			public void onFailure(Throwable t) {
				ret.setException(t);
			}
		}, asyncExecutor);
		return Futures.mapExceptions(ret, RoofException.MAPPER);
	}

	@Override
	public CheckedFuture<IRpcConnection, RoofException> getRpcConnection() {
		return rpcConnection;
	}

	@Override
	public void setAddress(InetSocketAddress address) {
		// Only sets hostAddress, which feeds log messages; reconnect overwrites it with the
		// address the link opens.
		hostAddress = address;
	}

	@Override
	public boolean isConnected() {
		try {
			// A pending future counts as not connected, and a failed one throws from get and is
			// reported as false too.
			if (!rpcConnection.isDone()) return false; 
			rpcConnection.get(0, TimeUnit.MILLISECONDS);
			return true;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return false;
		} catch (Exception e) {
			return false;
		}
	}

	public boolean isConnecting() {
		// True only while the current connection future is pending, as between reconnect and the
		// end of its callback.
		return !rpcConnection.isDone();
	}

	/**
	 * Work runs on asyncExecutor; each future is waited for in turn up to TIMEOUT and failed or
	 * timed-out ones are skipped, so three stuck futures can hold the task for three minutes. An
	 * interrupt ends the loop.
	 */
	final void dispose(final List<CheckedFuture<? extends IDisposable, RoofException>> list) {
		asyncExecutor.submit(new Callable<Void>() {
			@Override
			public Void call() throws InterruptedException {
				for (CheckedFuture<? extends IDisposable, RoofException> future : list) {
					try {
						future.get(TIMEOUT, TimeUnit.MILLISECONDS).disposeNative();
					} catch (ExecutionException e) {
					} catch (TimeoutException e) {
					}
				}
				return null;
			}
		});
	}
	
	@Override
	public void dispose() {
		synchronized (cachedInterfaces) {
			List<CheckedFuture<? extends IDisposable, RoofException>> list = new ArrayList<CheckedFuture<? extends IDisposable, RoofException>>();
			// Interfaces stay in allInterfaces; only their disposable futures are collected and
			// cleared.
			for (IRoofInterface iri : allInterfaces) {
				list.add(iri.getDisposableFuture());
				iri.clearDisposableFuture();
			}
			if (rpcConnection != null) {
				list.add(rpcConnection);
				// The replacement is an already failed future, so after dispose isConnected is
				// false and getCapabilities fails at once until reconnect.
				rpcConnection = Futures.immediateFailureTyped(new RoofException());
			}
			dispose(list);
		}
	}
	
	@Override
	public boolean isAuthenticated() {
		return authenticated;
	}
	
	public void setClientFactory(ClientFactory clientFactory) {
		this.clientFactory = clientFactory;
	}

	public void setCapabilityFactories(Map<Class<?>, ICapabilityFactory<?>> factories) {
		this.factories = factories;
	}
}
