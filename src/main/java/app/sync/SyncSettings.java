package app.sync;

import com.lanladex.device.DeviceId;
import com.lanladex.roof.client.discovery.JavaDiscoveryManager;

/**
 * The local end of the syncs set up on this computer: the logged-in account and this computer's
 * device id, as discovery announces it.
 */
public class SyncSettings {

	/**
	 * @throws LocationException if no account is logged in
	 */
	public ChildKey getAccountId() {
		return AccountRegistry.getInstance().getIdentity().getRoot();
	}

	public DeviceId getDeviceId() {
		return JavaDiscoveryManager.getLocalDeviceID();
	}
}
