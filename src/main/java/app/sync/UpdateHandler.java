package app.sync;

import com.lanladex.loader2.service.IUpdater;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Acts once the loader has fetched an update: the program ends for the install when the user asked
 * for the update or chose to restart on updates; otherwise the update waits for the next start.
 */
public class UpdateHandler {

	private static final Logger log = LoggerFactory.getLogger(UpdateHandler.class);

	private final IUpdater updater;

	public UpdateHandler(IUpdater updater) {
		this.updater = updater;
	}

	public void updateFinished(boolean adhoc) {
		boolean restart = adhoc || (AppContext3.isInitialized()
				&& AppContext3.getInstance().getSettings().getUpdateSettings().isRestartOnUpdate());
		if (!restart) {
			log.info("Update {} fetched; it is installed at the next start", updater);
			return;
		}
		// The exit questions need the UI thread; a refused exit leaves the update for the next start.
		AppHost.asyncExec(new Runnable() {
			@Override
			public void run() {
				if (!AppHost.confirmExit(true)) {
					log.info("Exit for update refused; it is installed at the next start");
				}
			}
		});
	}
}
