package app.sync;

/**
 * Runs every few seconds once the host is set up and reports when the host stops or starts again
 * being available.
 */
public class PeriodicCheck implements Runnable {

	private final AppHost host;

	private boolean available = true;

	public PeriodicCheck(AppHost host) {
		this.host = host;
	}

	@Override
	public void run() {
		boolean now = host.isAvailable();
		if (now != available) {
			available = now;
			if (now) {
				AppHost.log.info("Application available again");
			} else {
				AppHost.log.warn("Application not available: settings or state cannot be used");
			}
		}
	}
}
