package app.sync;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * The sync overview page: one item per sync task of the session's sync manager, kept in step
 * with the manager's list of sync tasks. The backup overview (BackupOverview) is its twin for
 * backup tasks.
 */
public class SyncOverview extends OverviewLeaf implements ItemProvider<BackupOverviewItem>, SyncListener {

	private final ActionHost browserFacade;

	private final HashMap<SyncBackup, BackupOverviewItem> itemsByTask = new HashMap<SyncBackup, BackupOverviewItem>();

	private SummaryInfo infoWindow;

	public SyncOverview(final ActionHost host) {
		this.browserFacade = host;
		final SyncManager3 target = host.getSession().getTarget();
		target.addListener(this);
		this.syncTasks(target.getSyncTasks());
	}

	@Override
	public ActionHost getFacade() {
		return this.browserFacade;
	}

	public int getItemCount() {
		return this.itemsByTask.size();
	}

	@Override
	public void setActive(final boolean active) {
		// nothing to do
	}

	@Override
	public void setSyncTasks(final List tasks) {
		@SuppressWarnings("unchecked")
		final List<SyncBackup> syncTasks = tasks;
		this.syncTasks(syncTasks);
	}

	/**
	 * Adds items for new tasks, keeps those of known tasks and drops those of vanished tasks; the
	 * view is refreshed after a change while its widget is alive.
	 */
	private synchronized void syncTasks(final List<SyncBackup> tasks) {
		boolean modified = false;
		final Set<SyncBackup> oldTasks = new HashSet<SyncBackup>(this.itemsByTask.keySet());
		for (final SyncBackup task : tasks) {
			if (!oldTasks.remove(task)) {
				this.itemsByTask.put(task, new BackupOverviewItem(null, task));
				modified = true;
			}
		}
		for (final SyncBackup task : oldTasks) {
			this.itemsByTask.remove(task);
			modified = true;
		}
		final ListenerControl view = this.getView();
		if (modified && view != null) {
			AppHost.runIfWidgetAlive(view.getControl(), view::update);
		}
	}

	@Override
	public synchronized Collection<BackupOverviewItem> getItems() {
		return this.itemsByTask.values();
	}

	@Override
	public SummaryInfo createSummary() {
		if (this.infoWindow == null) {
			this.infoWindow = new SummaryInfo(Messages3.getString("SyncOverviewWindow.title"),
					Messages3.getString("SyncOverviewWindow.0", this.getItemCount()),
					new AppImage("perspective/sync_big.png"));
		}
		return this.infoWindow;
	}

	@Override
	public LeafPanel createPanel() {
		return new ShareDialog(this.getFacade().getClient(), PanelStyles.getDefault(),
				this.browserFacade.getSession().getTarget());
	}

	/** The sync overview pane: the account's synced folders with their tasks, under the overview's toolbar. */
	@Override
	public ListenerControl createView(final Composite parent) {
		final SyncOverviewPane pane = new SyncOverviewPane(parent, this.browserFacade);
		pane.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		final SyncActionBar bar = new SyncActionBar(parent, pane);
		bar.getControl().moveAbove(pane);
		pane.getTree().addListener(SWT.Selection, e -> bar.update());
		return new ListenerControl() {
			public Control getControl() {
				return pane;
			}

			public boolean isDisposed() {
				return pane.isDisposed();
			}

			public void update() {
				pane.rebuild();
			}
		};
	}

	@Override
	public String getTitle() {
		return Messages3.getString("SyncOverview.Title");
	}
}
