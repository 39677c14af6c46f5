package app.sync;

/**
 * How the program's connections reach the network.
 */
public class NetworkSettings {

	/**
	 * The proxy settings in the program's properties, read anew on each call so that a change
	 * applies to the connections opened afterwards. Before the program's context is set up there
	 * are no properties, and so no proxy.
	 */
	public ProxySettings getOptions() {
		return new ProxySettings(AppContext3.isInitialized() ? AppContext3.getInstance().getApplicationInfo() : null);
	}
}
