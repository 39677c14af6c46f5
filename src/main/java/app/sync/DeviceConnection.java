package app.sync;

import com.lanladex.device.DeviceId;
import com.lanladex.roof.capabilities.IAuthenticationProvider;
import com.lanladex.roof.capabilities.IDeviceConnection;
import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.remoteaccess.IConnectionListener;
import com.lanladex.roof.remoteaccess.IRemoteAccessClient;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.security.KeyStore;
import java.security.cert.CertificateEncodingException;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * How the app reaches one NAS device. A device seen on the LAN is reached at its local address.
 * Otherwise its outside address is asked from the resolver and the port is tunnelled through a
 * remote access client, which logs in with the user's certificate and private key. With the remote
 * access service set, the outside address is the relay's: the client joins the device's relay
 * session and opens the tunnel with the user's certificate and key from that service.
 */
public class DeviceConnection implements IDeviceConnection {

	static final Logger log = LoggerFactory.getLogger(DeviceConnection.class);

	private DeviceId deviceId;
	private DeviceResolver resolver;
	private RemoteAccessService relay;
	/** The id the connection presents itself with, when the discovery client set one. */
	private final String clientId;
	private IAuthenticationProvider provider;
	private AsyncExecutor asyncExecutor;
	private ClientFactory clientFactory;
	private volatile DeviceStatus status;
	private volatile InetAddress localAddress;
	private volatile boolean autoReconnect = true;
	private final List<IConnectionListener> listeners = new CopyOnWriteArrayList<IConnectionListener>();
	private IRemoteAccessClient remoteAccess;

	/** A connection that finds the device's outside address through the resolver. */
	public DeviceConnection(DeviceId deviceId, DeviceResolver resolver,
			IAuthenticationProvider provider) {
		this(deviceId, resolver, null, provider);
	}

	/** A connection that presents itself to the device with the client id. */
	public DeviceConnection(DeviceId deviceId, String clientId, IAuthenticationProvider provider) {
		this(deviceId, null, clientId, provider);
	}

	private DeviceConnection(DeviceId deviceId, DeviceResolver resolver, String clientId,
			IAuthenticationProvider provider) {
		this.deviceId = deviceId;
		this.resolver = resolver;
		this.clientId = clientId;
		this.provider = provider;
	}

	public void setAsyncExecutor(AsyncExecutor asyncExecutor) {
		this.asyncExecutor = asyncExecutor;
	}

	public void setClientFactory(ClientFactory clientFactory) {
		this.clientFactory = clientFactory;
	}

	/** Reaches the device from outside its network through the relay the resolver and service name. */
	public void setRemoteAccess(DeviceResolver resolver, RemoteAccessService relay) {
		this.resolver = resolver;
		this.relay = relay;
	}

	public void setProvider(IAuthenticationProvider provider) {
		this.provider = provider;
	}

	public void setDeviceId(DeviceId deviceId) {
		this.deviceId = deviceId;
	}

	/** The status discovery last reported; null before the first report. */
	public DeviceStatus getStatus() {
		return status;
	}

	public void setStatus(DeviceStatus status) {
		this.status = status;
	}

	/** The LAN address of the device; null when it is not seen on the LAN. */
	public InetAddress getLocalAddress() {
		return localAddress;
	}

	public void setLocalAddress(InetAddress localAddress) {
		this.localAddress = localAddress;
	}

	/**
	 * With auto reconnect off, connections no longer go to the local address, e.g. after the
	 * device found there turned out to be another one.
	 */
	public void setAutoReconnect(boolean autoReconnect) {
		this.autoReconnect = autoReconnect;
	}

	@Override
	public void addConnectionListener(IConnectionListener listener) {
		listeners.add(listener);
	}

	@Override
	public ListenableFuture<SocketAddress> openConnectionAsync(final int tcpPort,
			final boolean authenticate) {
		return asyncExecutor.submit(new Callable<SocketAddress>() {
			@Override
			public SocketAddress call() throws Exception {
				return openConnection(tcpPort, true);
			}
		});
	}

	/**
	 * The address at which the device's port can be reached. With retry set, a failed attempt
	 * through remote access is made once more.
	 */
	@Override
	public SocketAddress openConnection(int tcpPort, boolean retry) throws RoofException,
			InterruptedException {
		InetAddress local = localAddress;
		if (local != null && autoReconnect) {
			return new InetSocketAddress(local, tcpPort);
		}
		try {
			return openRemote(tcpPort);
		} catch (RoofException e) {
			if (!retry) {
				throw e;
			}
			log.debug("retrying remote connection to device " + deviceId, e);
			return openRemote(tcpPort);
		}
	}

	private SocketAddress openRemote(int tcpPort) throws RoofException, InterruptedException {
		if (resolver == null || clientFactory == null || (provider == null && relay == null)) {
			throw new RoofException("device " + deviceId + " is not reachable from here");
		}
		InetSocketAddress outside = resolve();
		// through the relay, with the user's key from the remote access service
		KeyStore.PrivateKeyEntry key = relay == null ? null : relay.getUserKey();
		IRemoteAccessClient client;
		try {
			client = clientFactory.createRemoteAccessClient(key == null ? provider.getUserCertificate()
					: new Certificate(key.getCertificate().getEncoded()));
		} catch (CertificateEncodingException e) {
			throw new RoofException(e);
		}
		client.setConnectionListener(new IConnectionListener() {
			@Override
			public void connectionError(RoofException e) {
				for (IConnectionListener listener : listeners) {
					listener.connectionError(e);
				}
			}
		});
		if (!(key == null ? client.connect(outside.getAddress(), outside.getPort(), provider.getUserPrivateKey())
				: client.connectRelayed(outside.getAddress(), outside.getPort(), relay.getSession(deviceId),
						new DataBlock(key.getPrivateKey().getEncoded())))) {
			client.dispose();
			throw new RoofException("remote access to device " + deviceId + " failed");
		}
		synchronized (this) {
			disconnect();
			remoteAccess = client;
		}
		return client.mapRemotePortToLocalhost(tcpPort);
	}

	private InetSocketAddress resolve() throws RoofException, InterruptedException {
		final SettableFuture<InetSocketAddress> answer = SettableFuture.create();
		resolver.resolveDevice(new FutureCallback<InetSocketAddress>() {
			@Override
			public void onSuccess(InetSocketAddress result) {
				answer.set(result);
			}

			@Override
			public void onFailure(Throwable t) {
				answer.setException(t);
			}
		}, deviceId);
		try {
			return answer.get();
		} catch (ExecutionException e) {
			throw e.getCause() instanceof RoofException ? (RoofException) e.getCause()
					: new RoofException(e.getCause());
		}
	}

	/** Closes the tunnel to the device, if there is one. */
	@Override
	public synchronized void disconnect() {
		if (remoteAccess != null) {
			remoteAccess.dispose();
			remoteAccess = null;
		}
	}

	/** Closes the connection for good; listeners hear nothing more from it. */
	public void close() {
		disconnect();
		listeners.clear();
	}
}
