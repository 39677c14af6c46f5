package app.sync;

import com.lanladex.roof.capabilities.IInvoker;
import com.lanladex.roof.capabilities.IRpcConnection;
import com.lanladex.roof.discovery.IDiscoveryManager;
import com.lanladex.roof.remoteaccess.IRemoteAccessClient;

/**
 * Builds the parts of a NAS client: discovery, RPC connections and invokers, remote access. One
 * implementation talks to the device in Java, another through the native library.
 */
public interface ClientFactory {

	IDiscoveryManager createDiscoveryManager();

	IRemoteAccessClient createRemoteAccessClient(Certificate cert);

	IRpcConnection createRpcConnection();

	IInvoker createInvoker();

	/** Releases what the factory holds for the clients it made. */
	void dispose();
}
