package app.sync;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The children of an element that keeps no dir node, held in memory: each child's id with the
 * index of its own children.
 */
public class ChildIndex {

	/** The index of an element without children. */
	public static final ChildIndex NONE = new ChildIndex(Collections.<ChildKey, ChildIndex>emptyMap());

	private final Map<ChildKey, ChildIndex> children;

	public ChildIndex(Map<ChildKey, ChildIndex> children) {
		this.children = new LinkedHashMap<ChildKey, ChildIndex>(children);
	}

	public void remove(ChildKey id) {
		children.remove(id);
	}

	/** Ids of the children of the given type; with recursive, those of their children too. */
	public Collection<ChildKey> getIds(boolean recursive, byte type) {
		List<ChildKey> result = new ArrayList<ChildKey>();
		collect(recursive, type, result);
		return result;
	}

	/** Ids of the given type at every depth below this element. */
	public Collection<ChildKey> getAllIds(byte type) {
		return getIds(true, type);
	}

	/** True when id is a child of this element at any depth. */
	public boolean contains(ChildKey id) {
		if (children.containsKey(id)) {
			return true;
		}
		for (ChildIndex sub : children.values()) {
			if (sub != null && sub.contains(id)) {
				return true;
			}
		}
		return false;
	}

	private void collect(boolean recursive, byte type, List<ChildKey> result) {
		for (Map.Entry<ChildKey, ChildIndex> child : children.entrySet()) {
			if (child.getKey().matches(type)) {
				result.add(child.getKey());
			}
			if (recursive && child.getValue() != null) {
				child.getValue().collect(true, type, result);
			}
		}
	}
}
