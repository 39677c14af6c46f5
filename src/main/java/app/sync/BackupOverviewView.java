package app.sync;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/**
 * The view of an overview page: one row per item, showing the task's name and what it does now.
 * Each row is the listener of its item, so an item's refresh redraws only its row; update builds
 * the rows anew from the page's items. A click on a row selects its task, which the overview's
 * toolbar above the rows works on.
 */
class BackupOverviewView implements ListenerControl, SyncActionHost {

	private final Composite composite;
	private final OverviewLeaf provider;
	private final List<BackupOverviewItem> shownItems = new ArrayList<BackupOverviewItem>();
	private final SyncActionBar bar;
	private BackupOverviewItem selected;

	BackupOverviewView(final Composite parent, final OverviewLeaf provider) {
		this.provider = provider;
		this.composite = new Composite(parent, SWT.NONE);
		this.composite.setLayout(new GridLayout(1, false));
		this.composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		this.composite.addListener(SWT.Dispose, e -> this.releaseItems());
		this.bar = new SyncActionBar(parent, this);
		this.bar.getControl().moveAbove(this.composite);
		this.update();
	}

	@Override
	public Control getControl() {
		return this.composite;
	}

	@Override
	public boolean isDisposed() {
		return this.composite.isDisposed();
	}

	@Override
	public void update() {
		this.releaseItems();
		for (final Control row : this.composite.getChildren()) {
			row.dispose();
		}
		final List<BackupOverviewItem> items;
		synchronized (this.provider) {
			items = new ArrayList<BackupOverviewItem>(this.provider.getItems());
		}
		if (!items.contains(this.selected)) {
			this.selected = null;
		}
		for (final BackupOverviewItem item : items) {
			final ItemRow row = new ItemRow(this.composite, item);
			item.setListener(row);
			this.shownItems.add(item);
			row.select(item == this.selected);
			final Listener select = e -> this.select(item);
			for (final Control control : new Control[] { row.row, row.name, row.state }) {
				control.addListener(SWT.MouseDown, select);
			}
		}
		this.bar.update();
		this.composite.layout(true, true);
	}

	private void select(final BackupOverviewItem item) {
		this.selected = item;
		for (final BackupOverviewItem shown : this.shownItems) {
			((ItemRow) shown.getListener()).select(shown == item);
		}
		this.bar.update();
	}

	/** The task of the selected row, or null. */
	@Override
	public SyncBackup getSelectedBackup() {
		return this.selected == null ? null : this.selected.getBackupRoot();
	}

	/** The folder of the selected row's item, or null. */
	@Override
	public AccountNode getSelectedAccount() {
		return this.selected == null ? null : this.selected.getFolder();
	}

	@Override
	public ActionHost getHost() {
		return this.provider.getFacade();
	}

	@Override
	public Shell getShell() {
		return this.composite.getShell();
	}

	private void releaseItems() {
		for (final BackupOverviewItem item : this.shownItems) {
			item.clearListener();
		}
		this.shownItems.clear();
	}

	/** The row of one item: its task's name, and below it the state of the task. */
	private static final class ItemRow implements ListenerControl {

		private final BackupOverviewItem item;
		private final Composite row;
		private final Label name;
		private final Label state;

		ItemRow(final Composite parent, final BackupOverviewItem item) {
			this.item = item;
			this.row = new Composite(parent, SWT.NONE);
			this.row.setLayout(new GridLayout(1, false));
			this.row.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
			this.name = new Label(this.row, SWT.NONE);
			this.name.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			this.state = new Label(this.row, SWT.WRAP);
			this.state.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			this.update();
		}

		@Override
		public Control getControl() {
			return this.row;
		}

		/** Shows the row selected, or not. */
		void select(final boolean selected) {
			final Color background = selected ? this.row.getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION) : null;
			for (final Control control : new Control[] { this.row, this.name, this.state }) {
				control.setBackground(background);
			}
		}

		@Override
		public boolean isDisposed() {
			return this.row.isDisposed();
		}

		@Override
		public void update() {
			final SyncBackup task = this.item.getBackupRoot();
			String taskName;
			try {
				taskName = task.getTaskName();
			} catch (final ItemException e) {
				// The task's settings can't be read now; its log name still tells the tasks apart.
				taskName = task.getLoggerName();
			}
			this.name.setText(taskName == null ? "" : taskName);
			this.state.setText(stateText(task));
			this.row.layout(true);
		}

		/** The error of the last run, else the file the running task is at, else nothing. */
		private static String stateText(final SyncBackup task) {
			final Throwable problem = task.getProblem();
			if (problem != null) {
				return String.valueOf(problem.getMessage());
			}
			final String[] status = task.getStatusStrings();
			if (task.isRunning() && status != null && status.length > 0 && status[0] != null) {
				return status[0];
			}
			return "";
		}
	}
}
