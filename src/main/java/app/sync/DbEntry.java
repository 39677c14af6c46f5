package app.sync;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The stored value of one path in a DbEntryStore: its entry and, for a folder, the names of its
 * stored children.
 */
public class DbEntry {

	private NodeEntry entry;
	private final List<ElementType> children;

	public DbEntry(NodeEntry entry) {
		this(entry, new ArrayList<ElementType>());
	}

	DbEntry(NodeEntry entry, List<ElementType> children) {
		this.entry = entry;
		this.children = children;
	}

	public NodeEntry getEntry() {
		return entry;
	}

	/** Replaces the entry; the children stay. */
	public void update(NodeEntry newEntry) {
		this.entry = newEntry;
	}

	/** A copy of the child names, which the caller may change. */
	public Collection<ElementType> getChildren() {
		return new ArrayList<ElementType>(children);
	}

	/** False when the name is listed already. */
	public boolean addChild(ElementType name) {
		if (children.contains(name)) {
			return false;
		}
		return children.add(name);
	}

	/** False when the name was not listed. */
	public boolean removeChild(ElementType name) {
		return children.remove(name);
	}
}
