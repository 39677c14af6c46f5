package app.sync;

import com.lanladex.device.DeviceId;
import com.lanladex.roof.capabilities.CapabilitiesJNI;
import com.lanladex.roof.capabilities.IInvoker;
import com.lanladex.roof.capabilities.IRpcConnection;
import com.lanladex.roof.capabilities.JNIInvoker;
import com.lanladex.roof.client.discovery.JavaDiscoveryManager;
import com.lanladex.roof.client.remoteaccess.RemoteAccessClient;
import com.lanladex.roof.discovery.DiscoveryManager;
import com.lanladex.roof.discovery.IDiscoveryManager;
import com.lanladex.roof.remoteaccess.IRemoteAccessClient;

import java.util.concurrent.Executors;

import org.jboss.netty.channel.socket.nio.NioClientSocketChannelFactory;

/**
 * NAS clients through the native library (chosen with the nativeRoofClient property): discovery,
 * RPC connections and invokers are the JNI ones; remote access, which the library does not offer,
 * is the Java client.
 */
public class NativeRoofClientFactory implements ClientFactory {

	private final DeviceId ownDeviceId = JavaDiscoveryManager.getLocalDeviceID();

	private NioClientSocketChannelFactory channelFactory;

	@Override
	public IDiscoveryManager createDiscoveryManager() {
		return new DiscoveryManager();
	}

	@Override
	public synchronized IRemoteAccessClient createRemoteAccessClient(Certificate cert) {
		if (channelFactory == null) {
			channelFactory = new NioClientSocketChannelFactory(Executors.newCachedThreadPool(),
					Executors.newCachedThreadPool());
		}
		RemoteAccessClient client = new RemoteAccessClient(channelFactory);
		client.setCertificate(cert);
		client.setOwnDeviceId(ownDeviceId);
		return client;
	}

	@Override
	public IRpcConnection createRpcConnection() {
		return new CapabilitiesJNI();
	}

	@Override
	public IInvoker createInvoker() {
		return new JNIInvoker();
	}

	@Override
	public synchronized void dispose() {
		if (channelFactory != null) {
			channelFactory.releaseExternalResources();
			channelFactory = null;
		}
	}
}
