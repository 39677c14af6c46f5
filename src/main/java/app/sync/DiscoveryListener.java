package app.sync;

/**
 * Told when the set of NAS devices a discovery client knows has changed.
 */
public interface DiscoveryListener {

	void onDevicesChanged();
}
