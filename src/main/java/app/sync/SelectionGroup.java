package app.sync;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of rows of a {@link SelectionPage}.
 */
public class SelectionGroup {

	private List<SelectionEntry> entries = new ArrayList<SelectionEntry>();

	/** Adds the entry unless the group's list already holds it (the list may be the page's own). */
	public void addEntry(SelectionEntry entry) {
		if (!entries.contains(entry)) {
			entries.add(entry);
		}
	}

	/** The group takes the given list as its entries, without copying it. */
	public void setEntries(List<SelectionEntry> entries) {
		this.entries = entries;
	}

	public List<SelectionEntry> getEntries() {
		return entries;
	}

	/** Whether every entry of the group is checked. */
	public boolean isAllSelected() {
		for (SelectionEntry entry : entries) {
			if (!entry.isChecked()) {
				return false;
			}
		}
		return true;
	}
}
