/*
 * Checks for an application update and, when an updater is returned, attaches a finished listener
 * built from the subclass's createHandler. Each check hands itself back to Scheduler.timer. It
 * uses the 5*60*1000 value after an I/O error or when there is no initial updater, and the
 * 6*60*60*1000 value when nothing new is found or the application is already up to date.
 */
package app.sync;

import com.lanladex.loader2.service.AlreadyUptoDateException;
import com.lanladex.loader2.service.IApplicationInfo;
import com.lanladex.loader2.service.IUpdater;

import java.io.IOException;

public abstract class UpdateCheckTask implements Runnable {

	private final IApplicationInfo appInfo;

	public UpdateCheckTask(IApplicationInfo appInfo) {
		this.appInfo = appInfo;
	}

	protected void initialize() {
		IUpdater initialUpdater = appInfo.getInitialUpdater();
		if (initialUpdater == null) {
			Scheduler.timer.schedule(5 * 60 * 1000, 30 * 60 * 1000, this);
			Globals.get().refresh();
		} else {
			scheduleListener(initialUpdater);

			Scheduler.timer.schedule(6 * 60 * 60 * 1000, 30 * 60 * 1000, this);
		}
	}

	@Override
	public void run() {
		try {
			IUpdater updater = appInfo.checkUpdate();

			if (updater == null) {
				Scheduler.timer.schedule(6 * 60 * 60 * 1000, 30 * 60 * 1000,
						this);
			} else {
				// Once an updater is found, no further check is scheduled.
				scheduleListener(updater);
			}

		} catch (IOException e) {
			e.printStackTrace();
			Scheduler.timer.schedule(5 * 60 * 1000, 30 * 60 * 1000, this);
		} catch (InterruptedException e) {
			// Interruption restores the thread's flag and stops the rescheduling.
			Thread.currentThread().interrupt();
		} catch (AlreadyUptoDateException e) {

			Scheduler.timer.schedule(6 * 60 * 60 * 1000, 30 * 60 * 1000,
					this);
		}
	}

	protected void scheduleListener(IUpdater updater) {
		updater
				.setFinishedListener(new UpdateFinishedListener(
						createHandler(updater), updater.isAdhoc()));
	}

	protected abstract UpdateHandler createHandler(IUpdater updater);

}
