package app.sync;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * {@link ChildInserter} for a folder whose children are a plain array: each child is filed under
 * the next free index, and names are found by loading the children themselves.
 */
public class PlainChildrenArrayInserter extends ChildInserter {

	/** The live children by name, as loaded. */
	private final Map<ElementType, ChildKey> byName = new HashMap<ElementType, ChildKey>();
	/** The index each child, deleted ones too, is filed under. */
	private final Map<ChildKey, Long> indexes = new HashMap<ChildKey, Long>();
	/** The first index after every child's. */
	private long nextIndex;

	private ChildKey targetKey;
	/** What the parent reads its children through: the array is read through it too. */
	private ChildrenSource source;
	private Set<ChildKey> children;
	private boolean sentParent;

	public PlainChildrenArrayInserter(ChildKey parentKey) {
		super(parentKey);
	}

	public PlainChildrenArrayInserter(ElementType nameKey, ChildKey parentKey) {
		super(new ElementType[] { nameKey }, parentKey);
	}

	public PlainChildrenArrayInserter(ElementType[] keys, ChildKey parentKey) {
		super(keys, parentKey);
	}

	/**
	 * The parent first, then its target (the dir node listing the array), then every live child,
	 * whose names are read as they load.
	 */
	@Override
	public Collection<ChildKey> getNewElements(Result loaded, boolean first) {
		if (first) {
			if (sentParent) {
				return null;
			}
			sentParent = true;
			return Collections.singleton(parentKey);
		}
		if (loaded.getKey().equals(parentKey)) {
			targetKey = ((ElementNode) loaded).getTargetKey();
			source = ((ElementNode) loaded).getChildrenSource();
			// a folder without a dir node lists no children
			return ((ElementNode) loaded).hasDirNode() ? Collections.singleton(targetKey) : null;
		}
		if (children == null && targetKey != null && loaded.getKey().equals(targetKey)) {
			final DirNode array = (DirNode) loaded;
			children = new HashSet<ChildKey>();
			for (ChildEntry entry : array.collectEntries(true, Rights.ALL_TYPES,
					array.getChildrenSource() != null ? array.getChildrenSource() : source)) {
				indexes.put(entry.getKey(), entry.getName());
				nextIndex = Math.max(nextIndex, entry.getName() + 1);
				if (!entry.isDeleted()) {
					children.add(entry.getKey());
				}
			}
			return children;
		}
		if (children != null && children.contains(loaded.getKey())) {
			byName.put(((Element2) loaded).getName(), loaded.getKey());
		}
		return null;
	}

	/** The parent and the array are locked; the children are only read. */
	@Override
	public LockType getLockType(Result loaded) {
		if (loaded.getKey().equals(parentKey) || loaded.getKey().equals(targetKey)) {
			return LockType.LOCK;
		}
		return LockType.NONE;
	}

	@Override
	public ChildKey findChild(ElementNode parent, ElementType nameKey) {
		assert parent.getKey().equals(parentKey);
		return byName.get(nameKey);
	}

	/** The new child takes the old one's index. */
	@Override
	public void insertNamed(ElementNode parent, DirNode home, ChildKey childKey, ChildKey newKey) {
		assert parent.getKey().equals(parentKey);
		final long index = indexOf(childKey);
		home.removeChild(childKey, index);
		home.insertChild(newKey, index);
		indexes.remove(childKey);
		indexes.put(newKey, index);
		for (Map.Entry<ElementType, ChildKey> named : byName.entrySet()) {
			if (named.getValue().equals(childKey)) {
				named.setValue(newKey);
			}
		}
	}

	@Override
	public void insertAt(ElementNode parent, DirNode home, ElementType nameKey, ChildKey childKey) {
		assert parent.getKey().equals(parentKey);
		final long index = nextIndex++;
		if (home != null) { // a folder without a dir node lists no children
			home.insertChild(childKey, index);
		}
		indexes.put(childKey, index);
		byName.put(nameKey, childKey);
	}

	@Override
	public void appendAt(ElementNode parent, DirNode folderContent, ElementType nameKey,
			ChildKey newKey) {
		insertAt(parent, folderContent, nameKey, newKey);
	}

	@Override
	public ElementType skipOccupied(ElementNode parent, ElementType startKey) {
		while (findChild(parent, startKey) != null) {
			startKey = startKey.next();
		}
		return startKey;
	}

	/** Takes the child, which must be marked deleted, out of the array. */
	@Override
	public void setAt(ElementNode home, DirNode parent, ElementType nameKey, ChildKey newKey) {
		parent.removeDeletedChild(newKey, indexOf(newKey));
		indexes.remove(newKey);
	}

	@Override
	public void replaceAt(ElementNode newContainer, DirNode nearestDir, ElementType nameKey,
			ChildKey nearestDirParent) {
		nearestDir.removeChild(nearestDirParent, indexOf(nearestDirParent));
		indexes.remove(nearestDirParent);
		if (nearestDirParent.equals(byName.get(nameKey))) {
			byName.remove(nameKey);
		}
	}

	private long indexOf(ChildKey child) {
		final Long index = indexes.get(child);
		if (index == null) {
			throw new IntegrityException("Not a child of " + parentKey, child);
		}
		return index;
	}
}
