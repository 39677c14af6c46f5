package app.sync;

/**
 * Posted on the event bus once the host has started and its main window is up.
 */
public class ReadyNotifier {

	private final AppHost host;

	public ReadyNotifier(AppHost host) {
		this.host = host;
	}

	public AppHost getHost() {
		return host;
	}
}
