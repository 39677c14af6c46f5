/*
 * Shows progress of a backup or sync run by polling a SyncBackup monitor. The constructor fixes
 * the localized labels, using backup texts when type is 1 and sync texts otherwise, and takes a
 * first snapshot. refresh re-reads the monitor, notifies listeners only when a shown value
 * changed, and reschedules itself every 250 ms through DisposedCheckTask until dispose sets
 * disposed. Remaining time is extrapolated from how many pending items have finished and how long
 * that took. createStatusZip packs the configured sync folder into a zip file in a given
 * directory.
 */
package app.sync;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class SyncStatusDialog
		extends
			BaseDialog {

	private final String title;
	private final String headerMessage;
	private final String globalStatusLabel;
	private final String folderInfoLabel;
	private final String remainingTimeLabel;
	private final boolean isBackup;
	private final SyncBackup monitor;

	/**
	 * Zero means no drop in pending has been seen yet; the first drop only starts the clock.
	 */
	private long lastUpdateMillis = 0;
	private long elapsedMillis = 0;

	private String currentFile;
	private String currentTarget;
	private int completedCount;
	private int skipped;
	private int pending;
	/**
	 * Sum of all drops in pending; together with elapsedMillis it gives the rate used by
	 * getRemainingTime.
	 */
	private long totalCount = 0;
	private String problemMessage;
	private boolean running = true;
	/**
	 * Package-visible so DisposedCheckTask can check it before refreshing.
	 */
	boolean disposed = false;

	public SyncStatusDialog(String source, byte type, SyncBackup monitor) {
		this.monitor = monitor;
		this.isBackup = type == 1;
		this.folderInfoLabel = Messages3.getString("SyncStatusFacade.FolderInfo.Label");
		this.title = Messages3.getString(isBackup
				? "SyncStatusFacade.Titel.Backup" : "SyncStatusFacade.Titel.Sync");
		this.headerMessage = Messages3.getString(isBackup
				? "SyncStatusFacade.HeaderMessageBackup" : "SyncStatusFacade.HeaderMessageSync", source);
		this.globalStatusLabel = Messages3.getString(isBackup
				? "SyncStatusFacade.GlobalStatus.Label.Backup" : "SyncStatusFacade.GlobalStatus.Label.Sync");
		remainingTimeLabel = Messages3.getString("SyncStatusFacade.RemainingTime");
		updateState();
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public DialogHeader getHeader() {
		return new DialogHeader("", headerMessage);
	}

	@Override
	public DialogContext getCloseButton() {
		return new DialogContext(Messages3.getString("dialog.close"), null);
	}

	public String getGlobalStatusLabel() {
		return globalStatusLabel;
	}

	public String getCurrentFile() {
		return currentFile;
	}

	public String getCurrentTarget() {
		return currentTarget;
	}

	public String getRemainingTimeLabel() {
		return remainingTimeLabel;
	}

	public String getProblemMessage() {
		return problemMessage;
	}

	public String getFolderInfoLabel() {
		return folderInfoLabel;
	}

	public String getFolderInfoMessage() {
		return Messages3.getString("SyncStatusFacade.FolderInfo.message", //$NON-NLS-1$
				completedCount, skipped, pending);
	}

	public long getRemainingTime() {
		// Example: pending 30, totalCount 10 and elapsedMillis 20000 give 30 / 10 * 20000 = 60000
		// ms.
		return Math.round((double) pending / totalCount * elapsedMillis);
	}
	
	public boolean isRunning() {
		return running;
	}

	private boolean updateState() {
		boolean changed = false;

		Throwable problem = monitor.getProblem();
		// No problem maps to an empty string, so a problem is compared with equals like the other
		// texts.
		String updatedProblem = problem != null ? problem.getLocalizedMessage() : "";
		// Stored texts start as null, so the constructor's first call always counts as a change
		// and fills every field.
		changed |= !updatedProblem.equals(problemMessage);

		// Index 0 is the current file, 1 the current target and 2 the running flag as text.
		String[] status = monitor.getStatusStrings();
		changed |= !status[0].equals(currentFile);
		changed |= !status[1].equals(currentTarget);
        // Running is refreshed on every call but never counts as a change by itself.
        running = Boolean.parseBoolean(status[2]);
        
		TaskStatus progress = monitor.getProgress();
		int newCompleted = progress != null ? progress.getCompleted() : 0;
		int newSkipped = progress != null ? progress.getSkipped() : 0;
		int newPending = progress != null ? progress.getPending() : 0;
		if (progress != null) {
			// Only a fall in pending counts as finished work; a rise, such as newly found items,
			// leaves the totals alone.
			if (pending != newPending && pending - newPending > 0) {
				totalCount = totalCount + (pending - newPending);
				long now = System.currentTimeMillis();
				if (lastUpdateMillis == 0)
					elapsedMillis = 0;
				else
					elapsedMillis += now - lastUpdateMillis;
				lastUpdateMillis = now;
			}
		} else {
			// Without a progress object the rate data is reset, so a later run starts its estimate
			// fresh.
			totalCount = 0;
			elapsedMillis = 0;
		}

		changed |= ((newCompleted == completedCount && newSkipped == skipped && newPending == pending)
		? false
				: true);

		// All shown values are replaced together, and only when something differs.
		if (changed) {
			problemMessage = updatedProblem;
			currentFile = status[0];
			currentTarget = status[1];
			completedCount = newCompleted;
			skipped = newSkipped;
			pending = newPending;
		}
		return changed;
	}

	public String createStatusZip(File parentDir) throws IOException {
		File zipFile = new File(parentDir, "lanladex_sync_status.zip");
		// An older zip is deleted first; if it cannot be deleted, an IOException is thrown instead
		// of writing over it.
		if (zipFile.exists()) {
			if (!zipFile.delete()) {
				throw new IOException("File lanladex_sync_status.zip is still in use");
			}
		}
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile));
		try {
			addDirectoryToZip(new File(AppContext3.getInstance().getConfig().getSyncFolder().getAbsolutePath()), out, ""); //$NON-NLS-1$
		} finally {
			// Closing in finally writes the zip's directory and releases the file even when
			// walking the folder fails.
			out.close();
		}
		return zipFile.toString();
	}

	public void refresh() {
		// Listeners are notified only for real changes and never after dispose; rescheduling stops
		// once disposed is set.
		if (updateState() && (!disposed)) {
			notifyUpdate();
		}
		if (!disposed) {
			Scheduler.instance.schedule(250, new DisposedCheckTask(this));
		}
	}

	@Override
	public void dispose() {
		super.dispose();
		disposed = true;
	}

	private void addDirectoryToZip(File dir, ZipOutputStream out, String path) throws IOException {
		File[] files = dir.listFiles();
		for (File file : files) {
			if (file.isDirectory()) {
				// Entry names keep the folder path with the platform separator, so sub/x.txt is
				// stored as "sub" + separator + "x.txt".
				addDirectoryToZip(file, out,
						path + file.getName() + File.separatorChar);
			} else {
				FileInputStream in;
				try {
					in = new FileInputStream(file);
				} catch (FileNotFoundException e) {
					// A file that cannot be opened is left out without any error.
					continue;
				}
				try {
					ZipEntry entry = new ZipEntry(path + file.getName());
					out.putNextEntry(entry);
					IoUtil.copy(in, out);
				} finally {
					in.close();
				}
			}
		}
	}
}
