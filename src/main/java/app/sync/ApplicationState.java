package app.sync;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The running program's state: whether what it works on is still there, as its state handlers
 * judge it. The start makes one; the host checks it periodically.
 */
public class ApplicationState {

	private static volatile ApplicationState instance;

	private static volatile AppHost host;

	private final List<DefaultStateHandler> handlers = new CopyOnWriteArrayList<DefaultStateHandler>();

	public ApplicationState() {
		instance = this;
	}

	public static ApplicationState getInstance() {
		return instance;
	}

	public static void setHost(AppHost appHost) {
		host = appHost;
	}

	public static AppHost getHost() {
		return host;
	}

	public void addHandler(DefaultStateHandler handler) {
		handlers.add(handler);
	}

	/**
	 * True when every handler finds its part available.
	 */
	public boolean isAvailable() {
		for (DefaultStateHandler handler : handlers) {
			if (!handler.isAvailable()) {
				return false;
			}
		}
		return true;
	}
}
