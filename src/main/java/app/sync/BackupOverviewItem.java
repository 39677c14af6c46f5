/*
 * Wraps one backup root plus an optional folder and listens to that root, so its progress and
 * general events schedule a refresh.
 */
package app.sync;

public class BackupOverviewItem extends ListenerHolder<ListenerControl> implements ElementListener {

	private SyncBackup backupRoot;
	private AccountNode folder;

	public BackupOverviewItem(final AccountNode folder, final SyncBackup rootNode) {
		this.folder = folder;
		this.backupRoot = rootNode;
		// rootNode must be non-null; this class adds the listener here and never removes it.
		this.backupRoot.getListeners().add(this);
	}

	@Override
	public void onEvent(final ElementHandler element, final EventType event, final Object data) {
		switch (event) {
		case GENERAL:
			this.scheduleRefresh();
			break;
		case BACKUP_PROGRESS_CHANGED:
			this.scheduleRefresh();
			break;
		default:
			break;
		}
	}

	/**
	 * @return the backupRoot
	 */
	public SyncBackup getBackupRoot() {
		return this.backupRoot;
	}

	/**
	 * @return the folder
	 */
	public AccountNode getFolder() {
		return this.folder;
	}
}
