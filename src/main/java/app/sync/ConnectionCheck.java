package app.sync;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Tells whether this computer has a network connection at all: some network interface other than
 * the loopback is up and has an address.
 */
public final class ConnectionCheck {

	private static final Logger log = LoggerFactory.getLogger(ConnectionCheck.class);

	private ConnectionCheck() {
	}

	/**
	 * When the interfaces cannot be read, the computer counts as connected, so that a connection
	 * that was opened is not taken for offline.
	 */
	public static boolean isConnected() {
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			if (interfaces == null) {
				return false;
			}
			while (interfaces.hasMoreElements()) {
				NetworkInterface ni = interfaces.nextElement();
				if (!ni.isUp() || ni.isLoopback()) {
					continue;
				}
				Enumeration<InetAddress> addresses = ni.getInetAddresses();
				while (addresses.hasMoreElements()) {
					if (!addresses.nextElement().isLoopbackAddress()) {
						return true;
					}
				}
			}
			return false;
		} catch (SocketException e) {
			log.warn("Could not read the network interfaces", e);
			return true;
		}
	}
}
