package app.sync;

import java.util.ArrayList;
import java.util.List;

/**
 * A page on which the user checks some of a list of friends or groups, shown by
 * {@link FilterEditorDialog}. The subclass builds the groups and rows (buildEntries) and collects
 * what is chosen (select), which applySelection hands it once the user confirms.
 */
public abstract class SelectionPage implements DialogModel {

	private final ActionHost host;
	private boolean groupType;
	private boolean readOnly;
	private List<SelectionGroup> groups;
	private List<SelectionEntry> entries;

	protected SelectionPage(ActionHost host) {
		this.host = host;
	}

	public ActionHost getHost() {
		return host;
	}

	public abstract HeaderInfo getHeaderInfo();

	/** The column titles of the page's table. */
	public abstract String[] getLabels();

	/** Adds a row for an item that turned up after the page was built. */
	public abstract void addItem(List<SelectionGroup> groups, List<SelectionEntry> entries, Container item);

	public abstract void buildEntries(List<SelectionGroup> groups, List<SelectionEntry> entries);

	/** Takes a checked item into the page's selection. */
	public abstract void select(Container item);

	@Override
	public String getMessage() {
		return null;
	}

	/** Whether the page lists groups (rather than friends). */
	public boolean isGroupType() {
		return groupType;
	}

	public void setGroupType(boolean groupType) {
		this.groupType = groupType;
	}

	/** A read-only page shows the choice without letting the user change it. */
	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	/** The groups, built on first use. */
	public List<SelectionGroup> getGroups() {
		build();
		return groups;
	}

	/** The rows, built on first use. */
	public List<SelectionEntry> getEntries() {
		build();
		return entries;
	}

	/** Hands every checked item to select. */
	public void applySelection() {
		for (SelectionEntry entry : getEntries()) {
			if (entry instanceof SelectionItem) {
				((SelectionItem) entry).applyTo();
			}
		}
	}

	private void build() {
		if (entries == null) {
			groups = new ArrayList<SelectionGroup>();
			entries = new ArrayList<SelectionEntry>();
			buildEntries(groups, entries);
		}
	}
}
