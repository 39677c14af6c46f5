// Stand-in for the storage service's remote-access service (a service that can't be had here). For a
// device registered to the account it names the relay where the device waits for its user: the
// relay.address setting (host:port; none set: no device is reached from outside) and the relay
// session (relay.session, default 1, as RelayStandIn and NasDeviceStandIn take it). It issues the
// user's key for the device's tunnel: an RSA key with a self-signed certificate, made once.
package app.sync;

import com.lanladex.device.DeviceId;
import com.lanladex.roof.client.remoteaccess.tunnel.DeviceTunnelStandIn;
import com.lanladex.roof.exception.RoofException;

import java.net.InetSocketAddress;
import java.security.KeyStore;

public class RemoteAccessService {

	private KeyStore.PrivateKeyEntry userKey;

	/** The relay through which the device is reached; null when no relay is set. */
	public InetSocketAddress getRelay(DeviceId deviceId) {
		String relay = System.getProperty("relay.address");
		if (relay == null) {
			return null;
		}
		int colon = relay.lastIndexOf(':');
		return new InetSocketAddress(relay.substring(0, colon), Integer.parseInt(relay.substring(colon + 1)));
	}

	/** The relay session in which the device waits. */
	public long getSession(DeviceId deviceId) {
		return Long.getLong("relay.session", 1);
	}

	/** The user's key and certificate, which open the device's tunnel. */
	public synchronized KeyStore.PrivateKeyEntry getUserKey() throws RoofException {
		if (userKey == null) {
			try {
				userKey = DeviceTunnelStandIn.newKey("user");
			} catch (Exception e) {
				throw new RoofException(e);
			}
		}
		return userKey;
	}
}
