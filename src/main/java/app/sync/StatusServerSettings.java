package app.sync;

/**
 * Where the debugging status server listens and whether it is switched on.
 */
public class StatusServerSettings {

	public static final String DEFAULT_ADDRESS = "127.0.0.1";
	public static final int DEFAULT_PORT = 8090;

	private volatile String address = DEFAULT_ADDRESS;
	private volatile int port = DEFAULT_PORT;
	private volatile boolean enabled;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
