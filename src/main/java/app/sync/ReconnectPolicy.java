package app.sync;

/**
 * Service that decides whether and when a NAS device whose connection failed is connected again.
 * Devices are named by their id in hex. Without such a service devices reconnect after a minute.
 */
public interface ReconnectPolicy {

	boolean isAutoReconnect(String deviceId);

	/** Milliseconds to wait before reconnecting the device. */
	long getReconnectDelay(String deviceId);

	boolean isReconnectAllowed();
}
