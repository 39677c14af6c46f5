package app.sync;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TreeItem;

/**
 * One tree row bound to an element; the row listens to the element until its TreeItem is disposed.
 */
public abstract class SyncTreeRow implements Runnable, TreeRowContent, DisposeListener {

	/**
	 * The owner pane.
	 */
	protected final SyncOverviewPane pane;

	private final TreeItem item;
	private final ElementHandler element;
	private volatile boolean refreshPending = false;

	/**
	 * Add an item row at the top or the end of the owners item list.
	 * @param pane - owning pane tree.
	 * @param data - folder data.
	 */
	public SyncTreeRow(final SyncOverviewPane pane, final ElementHandler data, final boolean atTop) {
		// Index 0 inserts first, the current item count appends last.
		this(pane, new TreeItem(pane.getTree(), 0, atTop ? 0 : pane.getTree().getItemCount()), data);
	}

	/**
	 * Add an item row at the top or the end of the given row's item list.
	 * @param pane - owning pane tree.
	 * @param data - folder data.
	 */
	public SyncTreeRow(final SyncOverviewPane pane, final SyncTreeRow row, final ElementHandler data, final boolean atTop) {
		this(pane, new TreeItem(row.getItem(), 0, atTop ? 0 : row.getItem().getItemCount()), data);
	}

	private SyncTreeRow(final SyncOverviewPane pane, final TreeItem item, final ElementHandler element) {
		this.pane = pane;
		this.item = item;
		// Stored on the item so parent rows can cast child.getData() back to their row class.
		this.item.setData(this);
		this.item.addDisposeListener(this);
		this.element = element;
		this.element.getListeners().addListener(this);

		// Runs before any subclass constructor body, so columnText and updateColumn must not rely
		// on fields the subclass sets later; ItemRow.parentRow is still null here.
		run();
	}

	/**
	 * Schedule a delayed refresh of the row, unless one is already pending.
	 */
	public void scheduleRefresh() {
		// Coalesces bursts of events into one delayed refresh (delay 200).
		if (!this.refreshPending) {
			this.refreshPending = true;
			AppHost.runDelayed(this.item, this, 200);
		}
	}

	protected TreeItem getItem() {
		return this.item;
	}

	/**
	 * Update the content.
	 */
	@Override
	public void run() {
		// Cleared first, so an event arriving during this pass schedules a new refresh.
		this.refreshPending = false;

		/* Fill all columns. */
		for (final SyncColumn column: SyncColumn.values()) {
			if (this.pane.getColumnValues().containsKey(column)) {
				// A delayed refresh can fire after the row was disposed.
				if (!this.item.isDisposed()) {
					final int column_id = this.pane.getColumnValues().get(column);
					this.item.setText(column_id, columnText(column));
					updateColumn(column,  column_id, this.item);
				}
			}
		}
	}

	protected abstract void updateColumn(SyncColumn column, int column_id, TreeItem treeItem);

	/**
	 * Remove the item row.
	 */
	public void remove() {
		if (!this.item.isDisposed()) {
			// The disposal is queued on the display thread rather than done inline.
			final Display display = this.item.getDisplay();
			display.asyncExec(new RemoveRowRunnable(this));
		}
	}

	/** Returns the element. */
	protected ElementHandler getElement() {
		return this.element;
	}

	/**
	 * Called after the view is refreshed to check if rows should be removed.
	 */
	protected void refreshState() {
	}

	protected void setGrayed(final boolean flag) {
		final Color color;
		if (!flag) {
			// Null restores the default foreground; the flag cleared means the row is shown normally.
			color = null;
		} else {
			color = AppHost.getMainWindow().getColors().getGrayColor();
		}
		this.getItem().setForeground(color);
	}

	/**
	 * Remove the item row from the element listeners when the item is disposed.
	 * @param event - dispose event.
	 */
	@Override
	public void widgetDisposed(final DisposeEvent event) {
		// Without this the element would keep calling a disposed row.
		this.element.getListeners().removeListener(this);
	}

	protected abstract String columnText(SyncColumn column);
}
