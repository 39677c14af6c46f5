package app.sync;

import java.util.Collections;
import java.util.List;

/**
 * Snapshot of the sync and backup jobs for the tray: failed and running jobs, uploads, and
 * whether backup sync is paused. UNKNOWN holds no jobs.
 */
public class SyncState {

	public static final SyncState UNKNOWN = new SyncState(false,
			Collections.<SyncBackup> emptyList(), Collections.<SyncBackup> emptyList(),
			Collections.<SyncBackup> emptyList(), Collections.<DownloadState2> emptyList());

	private final boolean backupSyncPaused;
	private final List<SyncBackup> failedSyncJobs;
	private final List<SyncBackup> failedBackupJobs;
	private final List<SyncBackup> runningJobs;
	private final List<DownloadState2> uploads;

	public SyncState(boolean backupSyncPaused, List<SyncBackup> failedSyncJobs,
			List<SyncBackup> failedBackupJobs, List<SyncBackup> runningJobs,
			List<DownloadState2> uploads) {
		this.backupSyncPaused = backupSyncPaused;
		this.failedSyncJobs = Collections.unmodifiableList(failedSyncJobs);
		this.failedBackupJobs = Collections.unmodifiableList(failedBackupJobs);
		this.runningJobs = Collections.unmodifiableList(runningJobs);
		this.uploads = Collections.unmodifiableList(uploads);
	}

	public boolean isBackupSyncPaused() {
		return backupSyncPaused;
	}

	public List<SyncBackup> getFailedSyncJobs() {
		return failedSyncJobs;
	}

	public List<SyncBackup> getFailedBackupJobs() {
		return failedBackupJobs;
	}

	public List<SyncBackup> getRunningJobs() {
		return runningJobs;
	}

	public List<DownloadState2> getUploads() {
		return uploads;
	}
}
