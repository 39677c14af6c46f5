package app.sync;

import org.eclipse.swt.widgets.Composite;

/**
 * A page of the main window that gives an overview of a list of items: its title, the summary in
 * its header, the panel that actions from it work in and the view that shows the items. The view
 * of the page, once shown, is its listener, which refreshes take effect on.
 */
public abstract class OverviewLeaf extends ListenerHolder<ListenerControl> implements ItemProvider<BackupOverviewItem> {

	/** The host the page works in. */
	public abstract ActionHost getFacade();

	/** Told true when the page is shown and false when it is left. */
	public abstract void setActive(boolean active);

	public abstract String getTitle();

	public abstract SummaryInfo createSummary();

	public abstract LeafPanel createPanel();

	/** Builds the view of the page in parent: one row per item. */
	public ListenerControl createView(final Composite parent) {
		return new BackupOverviewView(parent, this);
	}

	/** The view that shows the page, or null while it is not shown. */
	public ListenerControl getView() {
		return this.getListener();
	}
}
