package app.sync;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.lanladex.device.DeviceId;
import com.lanladex.roof.capabilities.IAuthenticationProvider;
import com.lanladex.roof.capabilities.IInvoker;
import com.lanladex.roof.capabilities.IRpcConnection;
import com.lanladex.roof.discovery.IDiscoveryManager;
import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.remoteaccess.IConnectionListener;
import com.lanladex.roof.remoteaccess.IRemoteAccessClient;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.security.GeneralSecurityException;
import java.security.KeyPairGenerator;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**
 * The device library reaches a NAS device through DeviceConnection: at its LAN address when it
 * has one, else through remote access to the address the resolver finds.
 */
class DeviceConnectionTest {

	private static final DeviceId DEVICE = new DeviceId(1, 2, 3);
	private static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();

	@Test
	void lanDeviceIsReachedAtItsLocalAddress() throws Exception {
		DeviceConnection connection = new DeviceConnection(DEVICE, (DeviceResolver) null, null);
		connection.setAsyncExecutor(new DirectAsync());
		connection.setLocalAddress(LOOPBACK);

		SocketAddress address = connection.openConnectionAsync(18811, true).get(5, TimeUnit.SECONDS);

		assertEquals(new InetSocketAddress(LOOPBACK, 18811), address);
	}

	@Test
	void remoteDeviceIsReachedThroughRemoteAccess() throws Exception {
		final InetSocketAddress outside = new InetSocketAddress(LOOPBACK, 4444);
		RecordingRemote remote = new RecordingRemote(true);
		DeviceResolver resolver = new DeviceResolver() {
			@Override
			public void resolveDevice(FutureCallback<InetSocketAddress> callback, DeviceId deviceId) {
				callback.onSuccess(outside);
			}
		};
		Credentials credentials = new Credentials();
		DeviceConnection connection = new DeviceConnection(DEVICE, resolver, credentials);
		connection.setClientFactory(new Factory(remote));

		SocketAddress address = connection.openConnection(18811, false);

		assertEquals(outside.getAddress(), remote.connectedTo);
		assertEquals(4444, remote.connectedPort);
		assertArrayEquals(credentials.key.getBytes(), remote.key.getBytes());
		assertEquals(remote.mapped(18811), address);
		connection.disconnect();
		assertEquals(1, remote.disposed);
	}

	@Test
	void localAddressIsNotUsedWithoutAutoReconnect() throws Exception {
		DeviceConnection connection = new DeviceConnection(DEVICE, (DeviceResolver) null, null);
		connection.setLocalAddress(LOOPBACK);
		connection.setAutoReconnect(false);

		assertThrows(RoofException.class, () -> connection.openConnection(80, false));
	}

	@Test
	void unreachableDeviceFailsTheConnection() {
		DeviceConnection connection = new DeviceConnection(DEVICE, (DeviceResolver) null, null);
		connection.setAsyncExecutor(new DirectAsync());

		CheckedFuture<SocketAddress, RoofException> future = Futures.makeChecked(
				connection.openConnectionAsync(18811, true), new RoofMapper());

		assertThrows(RoofException.class, () -> future.getResult());
	}

	@Test
	void refusedRemoteAccessIsRetriedOnceAndFails() {
		RecordingRemote remote = new RecordingRemote(false);
		DeviceResolver resolver = new DeviceResolver() {
			@Override
			public void resolveDevice(FutureCallback<InetSocketAddress> callback, DeviceId deviceId) {
				callback.onSuccess(new InetSocketAddress(LOOPBACK, 4444));
			}
		};
		DeviceConnection connection = new DeviceConnection(DEVICE, resolver, new Credentials());
		connection.setClientFactory(new Factory(remote));

		assertThrows(RoofException.class, () -> connection.openConnection(80, true));
		assertEquals(2, remote.attempts);
		assertEquals(2, remote.disposed);
	}

	/** Failures of a device connection reach the caller as RoofException. */
	static final class RoofMapper implements ExceptionMapper<Exception, RoofException> {
		@Override
		public RoofException apply(Exception e) {
			Throwable cause = e.getCause() != null ? e.getCause() : e;
			return cause instanceof RoofException ? (RoofException) cause : new RoofException(cause);
		}
	}

	/** Runs every task at once on the calling thread. */
	static final class DirectAsync implements AsyncExecutor {
		@Override
		public <T> ListenableFuture<T> submit(Callable<T> task) {
			SettableFuture<T> result = SettableFuture.create();
			try {
				result.set(task.call());
			} catch (Exception e) {
				result.setException(e);
			}
			return result;
		}

		@Override
		public void execute(Runnable command) {
			command.run();
		}
	}

	static final class Credentials implements IAuthenticationProvider {
		final Certificate certificate = new Certificate(new byte[] { 1, 2 });
		final DataBlock key;

		Credentials() {
			try {
				KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
				generator.initialize(1024);
				key = new DataBlock(generator.generateKeyPair().getPrivate().getEncoded());
			} catch (GeneralSecurityException e) {
				throw new IllegalStateException(e);
			}
		}

		@Override
		public String getUsername() {
			return null;
		}

		@Override
		public String getPassword() {
			return null;
		}

		@Override
		public Certificate getUserCertificate() {
			return certificate;
		}

		@Override
		public DataBlock getUserPrivateKey() {
			return key;
		}
	}

	/** Stands in for the remote access service: maps port p to local port 50000 + p. */
	static final class RecordingRemote implements IRemoteAccessClient {
		private final boolean accept;
		InetAddress connectedTo;
		int connectedPort;
		DataBlock key;
		int attempts;
		int disposed;

		RecordingRemote(boolean accept) {
			this.accept = accept;
		}

		SocketAddress mapped(int port) {
			return new InetSocketAddress(LOOPBACK, 50000 + port % 10000);
		}

		@Override
		public boolean connect(InetAddress addr, int port, DataBlock secretKey) {
			attempts++;
			connectedTo = addr;
			connectedPort = port;
			key = secretKey;
			return accept;
		}

		@Override
		public boolean connectRelayed(InetAddress addr, int port, long relaySessionId,
				DataBlock secretKey) {
			return false;
		}

		@Override
		public SocketAddress mapRemotePortToLocalhost(int port) {
			return mapped(port);
		}

		@Override
		public SocketAddress mapRemotePortToInternalAddress(int port) {
			return mapped(port);
		}

		@Override
		public boolean unmapRemotePortMapping(SocketAddress localServerAddress) {
			return true;
		}

		@Override
		public void dispose() {
			disposed++;
		}

		@Override
		public void setConnectionListener(IConnectionListener listener) {
		}
	}

	static final class Factory implements ClientFactory {
		private final IRemoteAccessClient remote;

		Factory(IRemoteAccessClient remote) {
			this.remote = remote;
		}

		@Override
		public IDiscoveryManager createDiscoveryManager() {
			return null;
		}

		@Override
		public IRemoteAccessClient createRemoteAccessClient(Certificate cert) {
			return remote;
		}

		@Override
		public IRpcConnection createRpcConnection() {
			return null;
		}

		@Override
		public IInvoker createInvoker() {
			return null;
		}

		@Override
		public void dispose() {
		}
	}
}
