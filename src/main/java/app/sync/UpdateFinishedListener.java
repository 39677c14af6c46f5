package app.sync;

/**
 * Given to the loader's updater; runs when the update has been fetched.
 */
public class UpdateFinishedListener implements Runnable {

	private final UpdateHandler handler;
	private final boolean adhoc;

	public UpdateFinishedListener(UpdateHandler handler, boolean adhoc) {
		this.handler = handler;
		this.adhoc = adhoc;
	}

	@Override
	public void run() {
		handler.updateFinished(adhoc);
	}
}
