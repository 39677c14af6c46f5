/*
 * Resolves child names below a parent element to child keys during a staged load, then edits the
 * parent's target directory at the slot index computed for each name. getNewElements is called
 * first with first set and then once per loaded element: it requests the optional key-bytes
 * element, the parent, the parent's target and then the children needed to resolve names,
 * recording hits in resolved. getLockType tells the loader how to lock each of those. The edit
 * methods rely on parentKey, targetKey and keyBytes gathered there, and findChild answers only
 * from resolved.
 */
package app.sync;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * {@link ChildInserter} that resolves children by their names.
 */
public class NamedChildInserter extends ChildInserter {

	/**
	 * Names mapped to a child key; written only while loading, read by findChild and skipOccupied.
	 */
	private final Map<ElementType, ChildKey> resolved = new HashMap<ElementType, ChildKey>();
	/**
	 * Pending children already loaded, reused as key holders by the chain walk without another
	 * request.
	 */
	private Map<ChildKey, KeyHolder> visitedElements;

	private ChildKey targetKey;
	private DirNode targetElement;
	private ElementNode sourceElement;
	private Map<ElementType, ChildKey> pendingChildren;
	/**
	 * Slot index to key for live entries of the target; hidden or deleted entries go to
	 * unusedIndexes.
	 */
	private SortedMap<Long, ChildKey> indexToKey;
	private SortedSet<Long> unusedIndexes;
	private Set<ChildKey> arrayElements;

	/**
	 * if set, we have been initialized with a single name for this child.
	 */
	private boolean singleName = false;
	/**
	 * Lets the first-call branch hand out the starting element once; later first calls return
	 * null.
	 */
	private boolean sentParent = false;
	/**
	 * Whether the target element is requested as target instead of being locked
	 */
	private boolean targetAllowed;
	/**
	 * Element holding the key bytes; if set, it is loaded before the parent.
	 */
	private ChildKey namedParent;
	/**
	 * The key bytes used to compute the name indexes
	 */
	private byte[] keyBytes;

	/**
	 * childKeys stays null, so loading the target requests all of its child names instead of
	 * resolving particular ones.
	 */
	@Deprecated
	NamedChildInserter(ChildKey parentKey, boolean targetAllowed) {
		super(parentKey);
		this.targetAllowed = targetAllowed;
	}

	/**
	 * Creates an inserter for a single child name below the given parent.
	 *
	 * @param nameKey the name to search the content for
	 * @param parentKey the parent to search the content of
	 */
	public NamedChildInserter(ElementType nameKey, ChildKey parentKey, boolean targetAllowed, ChildKey namedParent) {
		super(new ElementType[]{nameKey}, parentKey);
		singleName = true;
		this.targetAllowed = targetAllowed;
		this.namedParent = namedParent;
	}

	NamedChildInserter(ElementType[] keys, ChildKey parentKey, boolean targetAllowed, ChildKey namedParent) {
		super(keys, parentKey);
		this.targetAllowed = targetAllowed;
		this.namedParent = namedParent;
	}

	@Override
	public Collection<ChildKey> getNewElements(Result loaded, boolean first) {
		if (first) {
			if (!sentParent) {
				sentParent = true;
				if(namedParent != null) {
					return Collections.singleton(namedParent);
				}
				return Collections.singleton(parentKey);
			}
			else {
				return null;
			}
		} else {
			// Reached only when namedParent is set: its keyed content supplies the key bytes, then
			// the parent is requested.
			if (loaded.getKey().equals(namedParent)) {
				assert loaded instanceof Folder;
				Folder contentNode = (Folder) loaded;
				FolderContent content = contentNode.getContent();
				assert content instanceof KeyedContent;
				// Remember the key bytes used to compute the name indexes
				keyBytes = ((KeyedContent) content).getKeyBytes();
				return Collections.singleton(parentKey);
			} else if (loaded.getKey().equals(parentKey)) {
				// The parent names its target, whose key is requested next.
				sourceElement = (ElementNode) loaded;
				targetKey = sourceElement.getTargetKey();
				return Collections.singleton(targetKey);
			} else if (targetKey != null && loaded.getKey().equals(targetKey) && targetElement == null) {
				// This branch runs once, as targetElement is set here.
				targetElement = (DirNode) loaded;

				// Map the indexes of live entries to their keys and remember the unused indexes
				indexToKey = new TreeMap<Long, ChildKey>();
				unusedIndexes = new TreeSet<Long>();
				for (ChildEntry child : targetElement.getJournalEntries(null)) {
					if(child.isHidden() || child.getTarget().isDeleted()) {
						unusedIndexes.add(child.getIndex());
					}
					else {
						indexToKey.put(child.getIndex(), child.getTarget().getKey());
					}
				}

				pendingChildren = new HashMap<>();
				visitedElements = new HashMap<>();

				if (childKeys != null) {
					for (ElementType key : childKeys) {
						// A live entry resolves the name at once, an unused index leaves it
						// unresolved, and otherwise the key stored at that slot is loaded to
						// resolve it later.
						long index = sourceElement.computeIndex(key, keyBytes);
						ChildKey known = indexToKey.get(index);
						if (known != null) {
							resolved.put(key, known);
						} else if (!unusedIndexes.contains(index)) {
							ChildKey childKey = targetElement.getChildKeyAt(index);
							if (childKey != null) {
								// Could be null if we've got a gap in the array
								pendingChildren.put(key, childKey);
							}
						}
					}
					return pendingChildren.values();
				} else {
					return targetElement.getChildNames();
				}
			} else if (pendingChildren != null && pendingChildren.containsValue(loaded.getKey())) {
				// A pending child arrived. For each name waiting on it, findChildren searches that
				// slot with this element as key holder; a hit resolves the name and the walk goes
				// on with key.next().
				if (pendingChildren.containsValue(loaded.getKey())) {
					visitedElements.put(loaded.getKey(), (KeyHolder) loaded);
					Map<ElementType, ChildKey> pendingPush = new HashMap<>();
					for (Map.Entry<ElementType, ChildKey> current : pendingChildren.entrySet()) {
						if (current.getValue().equals(loaded.getKey())) {
							ElementType key = current.getKey();
							long index = sourceElement.computeIndex(key, keyBytes);
							KeyHolder keyHolder = (KeyHolder) loaded;
							boolean finished = false;
							while (!finished) {
								List<ChildKey> result = targetElement.findChildren(index, keyHolder, false);
								if (result.size() > 0) {
									resolved.put(key, result.get(0));
									key = key.next();
									index = sourceElement.computeIndex(key, keyBytes);
									while (indexToKey.get(index) != null) {
										resolved.put(key, result.get(0));
										key = key.next();
										index = sourceElement.computeIndex(key, keyBytes);
									}

									// The walk stops at an unused index or an empty slot; a slot
									// whose key was loaded before continues with that holder, and
									// an unloaded one is queued.
									if (!unusedIndexes.contains(index)) {
										ChildKey childKey = targetElement.getChildKeyAt(index);
										if (childKey == null) {
											finished = true;
										}
										else {
											keyHolder = visitedElements.get(childKey);
											if (keyHolder == null) {
												pendingPush.put(key, childKey);
												finished = true;
											}
										}
									} else {
										finished = true;
									}
								} else {
									// no child found at this index
									finished = true;
								}
							}
						}
					}

					// Queued names all go into pendingChildren, but a key that is already pending
					// is not requested again.
					List<ChildKey> pendingList = new ArrayList<>();
					for (Map.Entry<ElementType, ChildKey> child : pendingPush.entrySet()) {
						// Only request keys that are not pending already
						if (!pendingChildren.values().contains(child.getValue())) {
							pendingList.add(child.getValue());
						}
						pendingChildren.put(child.getKey(), child.getValue());
					}

					return pendingList;
				}
			} else if (loaded.getKey().getElementType() == 47) {
				arrayElements = new HashSet<>();
				for (ChildRef childRef: ((KeyHolder)loaded).getChildRefs(EntryFilter.DEFAULT, false)) {
					if (!childRef.isDeleted() && !targetElement.hasLiveChild(childRef.getIndex())) {
						arrayElements.add(childRef.getKey());
					}
				}
				return arrayElements;
			} else if (arrayElements != null && arrayElements.contains(loaded.getKey())) {
				// Remember the array element under its name
				resolved.put(((Element2) loaded).getName(), loaded.getKey());
			}
		}
		return null;
	}

	/**
	 * The parent is always locked, the target is locked or only requested depending on
	 * targetAllowed, array elements and this element type get no lock, and all else is requested
	 * as target.
	 */
	@Override
	public LockType getLockType(Result loaded) {
		if (loaded.getKey().equals(parentKey)) {
			return LockType.LOCK;
		} else if (loaded.getKey().equals(targetKey)) {
			if (targetAllowed) {
				return LockType.TARGET;
			} else {
				return LockType.LOCK;
			}
		} else if (arrayElements != null && arrayElements.contains(loaded.getKey())) {
			return LockType.NONE;
		} else if (loaded.getElementType() == 47) {
			return LockType.NONE;
		} else {
			return LockType.TARGET;
		}
	}

	/**
	 * Null before loading or for any name not resolved then.
	 */
	@Override
	public ChildKey findChild(ElementNode parent, ElementType key) {
		assert parent.getKey().equals(parentKey);
		return resolved.get(key);
	}

	/**
	 * oldKey is removed and newKey inserted at the single name's slot, in that order.
	 */
	@Override
	public void insertNamed(ElementNode parent, DirNode home, ChildKey oldKey, ChildKey newKey) {
		assert singleName : "This method may only be used if object was initialized with one single name: "+
			"NamedChildIntoChildrenArrayInserter(FileName nameToFind, ElementKey parent)";
		assert parent.getKey().equals(parentKey);
		assert home.getKey().equals(targetKey);

		// keyBytes is null unless namedParent was loaded; it is passed on to computeIndex as is.
		long nameIndex = parent.computeIndex(childKeys[0], keyBytes);

		home.removeChild(oldKey, nameIndex);
		home.insertChild(newKey, nameIndex);

	}

	@Override
	public void insertAt(ElementNode parent, DirNode home,
		ElementType nameKey, ChildKey newKey) {
		assert parent.getKey().equals(parentKey);
		assert home.getKey().equals(targetKey);
		home.insertChild(newKey, parent.computeIndex(nameKey, keyBytes));
	}

	@Override
	public void appendAt(ElementNode parent, DirNode home, ElementType key, ChildKey versionKey) {
		insertAt(parent, home, key, versionKey);
	}

	/**
	 * Returns the first name from startKey on with no resolved child; e.g. if startKey and
	 * startKey.next() are resolved, the result is startKey.next().next(). Unresolved names count
	 * as free.
	 */
	@Override
	public ElementType skipOccupied(ElementNode parent, ElementType startKey) {
		assert parent.getKey().equals(parentKey);
		while (findChild(parent, startKey) != null) {
			startKey = startKey.next();
		}
		return startKey;
	}

	@Override
	public void setAt(ElementNode parent, DirNode home,
		ElementType nameKey, ChildKey versionKey) {
		assert parent.getKey().equals(parentKey);
		assert home.getKey().equals(targetKey);
		// Only calls removeDeletedChild for the slot; nothing is inserted.
		home.removeDeletedChild(versionKey, parent.computeIndex(nameKey, keyBytes));
	}

	@Override
	public void replaceAt(ElementNode parent, DirNode home,
		ElementType nameKey, ChildKey versionKey) {
		assert parent.getKey().equals(parentKey);
		assert home.getKey().equals(targetKey);
		// Removes versionKey from the name's slot; no key is inserted.
		home.removeChild(versionKey, parent.computeIndex(nameKey, keyBytes));
	}

}
