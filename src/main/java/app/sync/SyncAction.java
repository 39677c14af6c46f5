package app.sync;

/**
 * An action of the sync and backup overview, working on its host's selected backup.
 */
public abstract class SyncAction {

	private final SyncActionHost host;

	protected SyncAction(SyncActionHost host) {
		this.host = host;
	}

	public abstract String getText();

	public abstract String getToolTipText();

	public abstract void execute();

	public abstract boolean isAvailable();

	public SyncActionHost getSyncHost() {
		return host;
	}

	/** The browser host of the overview. */
	public ActionHost getHost() {
		return host.getHost();
	}
}
