package app.sync;

import com.lanladex.roof.capabilities.Capabilities;
import com.lanladex.roof.exception.RoofException;

import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;

/**
 * Opens and resets the connection to a NAS device from a window, with a busy cursor while it
 * works: over the LAN when the device has a local address, else through remote access.
 */
public final class DeviceConnector {

	private DeviceConnector() {
	}

	/** Opens the connection to the device's RPC port; throws what the attempt failed with. */
	public static void connect(Display display, final DeviceConnection connection)
			throws RoofException, InterruptedException {
		final Exception[] failure = new Exception[1];
		BusyIndicator.showWhile(display, new Runnable() {
			public void run() {
				try {
					connection.openConnection(Capabilities.RPC_PORT, true);
				} catch (RoofException | InterruptedException e) {
					failure[0] = e;
				}
			}
		});
		if (failure[0] instanceof RoofException) {
			throw (RoofException) failure[0];
		} else if (failure[0] instanceof InterruptedException) {
			throw (InterruptedException) failure[0];
		}
	}

	/** Drops the connection to the device, so that the next attempt starts afresh. */
	public static void resetConnection(Display display, final DeviceConnection connection) {
		BusyIndicator.showWhile(display, new Runnable() {
			public void run() {
				connection.disconnect();
			}
		});
	}
}
