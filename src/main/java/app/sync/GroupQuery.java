package app.sync;

import java.util.List;

/**
 * A titled section of entries in a list, which may offer to add more entries up to a limit and
 * shows itself through a view that a factory makes.
 */
abstract class GroupQuery {
	final String title;
	final List entries;
	final boolean visible;
	final boolean expanded;

	GroupQuery(String title, List entries, boolean visible, boolean expanded) {
		this.title = title;
		this.entries = entries;
		this.visible = visible;
		this.expanded = expanded;
	}

	/** Whether the section offers adding an entry now. */
	public abstract boolean isAvailable();

	/** The most entries the section may hold. */
	public abstract int getLimit();

	public abstract boolean canAddMore();

	public abstract Named createView(QueryViewFactory factory);
}
