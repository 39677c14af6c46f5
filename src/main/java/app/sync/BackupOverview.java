/*
 * Shows one list item per backup root, kept in a map keyed by SyncBackup. The constructor
 * registers with the session's sync manager and fills the map from its current backup tasks. Each
 * later onRootsChanged reconciles the map with the new root list. When entries were added or
 * removed, it queues a BackupOverviewRefresh through AppHost.runIfWidgetAlive. A root chosen
 * separately through setRoot feeds its progress events into scheduleRefresh.
 */
package app.sync;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BackupOverview extends OverviewLeaf implements ElementListener, ItemProvider<BackupOverviewItem>,
		SyncRootListener {

	private final ActionHost browserFacade;

	/**
	 * One item per backup root; an item is created once and reused for as long as its root stays
	 * in the manager's lists.
	 */
	private final HashMap<SyncBackup, BackupOverviewItem> itemsByRoot;

	private SyncBackup currentRoot;

	private final PaneImages settings;

	/**
	 * Read and written under the object lock; once true it is never reset.
	 */
	private boolean initialized = false;

	private SummaryInfo infoWindow;

	public BackupOverview(final ActionHost pbottomLeft) {
		this.itemsByRoot = new HashMap<SyncBackup, BackupOverviewItem>();
		this.browserFacade = pbottomLeft;
		this.settings = ((SettingsPane) this.browserFacade.getPane()).getSettings();
		final SyncManager3 target = this.browserFacade.getSession().getTarget();
		target.addListener(this);
		// An initialized manager or at least one existing sync task counts as ready, even before
		// any onRootsChanged arrives.
		if (target.isInitialized() || target.getSyncTasks().size() > 0) {
			this.initialized = true;
		}
		this.syncRoots(target.getBackupTasks());
	}

	/**
	 * @return the initialized
	 */
	public synchronized boolean isInitialized() {
		return this.initialized;
	}

	@Override
	public ActionHost getFacade() {
		return this.browserFacade;
	}

	public int getItemCount() {
		return this.itemsByRoot.size();
	}

	@Override
	public void setActive(final boolean active) {
		// nothing to do
	}

	/**
	 * Moves this listener from the previous root to the new one, so events come from at most one
	 * root; passing null only detaches.
	 */
	public void setRoot(final SyncBackup root) {
		if (this.currentRoot != null) {
			this.currentRoot.getListeners().remove(this);
		}
		this.currentRoot = root;
		if (this.currentRoot != null) {
			this.currentRoot.getListeners().add(this);
		}
	}

	@Override
	public void onEvent(final ElementHandler element, final EventType event, final Object data) {
		switch (event) {
		case GENERAL:
		case BACKUP_PROGRESS_CHANGED:
			this.scheduleRefresh();
			break;
		default:
			break;
		}
	}

	/**
	 * Roots already present keep their items, new roots get items, and whatever is left in
	 * oldRoots is dropped. Example: map {A, B} and roots [B, C] add C, remove A and set modified;
	 * an unchanged list touches nothing and skips the refresh.
	 */
	private synchronized void syncRoots(final List<SyncBackup> roots) {
		boolean modified = false;
		final Set<SyncBackup> oldRoots = new HashSet<SyncBackup>(this.itemsByRoot.keySet());
		for (final SyncBackup syncRoot : roots) {
			if (oldRoots.contains(syncRoot)) {
				oldRoots.remove(syncRoot);
			} else {
				this.addItem(syncRoot);
				modified = true;
			}
		}
		for (final SyncBackup syncRoot : oldRoots) {
			this.itemsByRoot.remove(syncRoot);
			modified = true;
		}
		if (modified) {
			if (modified) {
				// Only a BackupOverviewView is refreshed; with any other view, or none, the map
				// changes without a redraw.
				final ListenerControl view = this.getView();
				if (view instanceof BackupOverviewView) {
					AppHost.runIfWidgetAlive(view.getControl(),
							new BackupOverviewRefresh(this, view));
				}
			}
		}
	}

	private void addItem(final SyncBackup syncRoot) {
		final BackupOverviewItem syncOverviewItem = new BackupOverviewItem(null, syncRoot);
		this.itemsByRoot.put(syncRoot, syncOverviewItem);
	}

	@Override
	public synchronized Collection<BackupOverviewItem> getItems() {
		return this.itemsByRoot.values();
	}

	@Override
	public void onRootsChanged(final List<SyncBackup> roots) {
		synchronized (this) {
			// Marks the overview ready even when the reported list is empty.
			this.initialized = true;
		}
		this.syncRoots(roots);
	}

	@Override
	public void onRootsCleared(final List<SyncBackup> roots) {
	}

	@Override
	public SummaryInfo createSummary() {
		// Built on the first call and reused, so the item count in its text is the count at that
		// first call.
		if (this.infoWindow == null) {
			this.infoWindow = new SummaryInfo(Messages3.getString("SyncOverviewWindow.title"), Messages3
					.getString("SyncOverviewWindow.0", this.getItemCount()),
					new AppImage("perspective/backup_big.png"));
		}
		return this.infoWindow;
	}

	@Override
	public LeafPanel createPanel() {
		return new ShareDialog(this.getFacade().getClient(), PanelStyles.getDefault(), this.browserFacade.getSession().getTarget());
	}

	@Override
	public String getTitle() {
		return Messages3.getString("BackupOverview.Title");
	}

	/**
	 * @return the settings
	 */
	public PaneImages getSettings() {
		return this.settings;
	}
}
