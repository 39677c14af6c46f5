package app.sync;

/**
 * A stored element of an account's tree (a file, a folder, a link), as the client keeps it.
 */
public interface Element2 {

	ChildKey getId();

	ElementKey getKey();

	/** The type of the element, as its key tells it. */
	default byte getElementType() {
		return getKey().getElementType();
	}

	/** Id of the folder the element lies in. */
	ChildKey getParentId();

	ElementType getElementName();

	ElementType getName();

	byte getFlags();

	boolean isDeleted();

	/** What the user may do with the element; an element that carries no rights gives NONE. */
	default Access getPermissions() {
		return Access.NONE;
	}

	void setParent(Folder parent);

	/** Marks the element as moved to (or back from) the recycle bin. */
	void setDeleted(boolean deleted);

	/**
	 * Moves the element to the recycle bin: it stays in parent, marked deleted, until it is
	 * restored or the bin is emptied.
	 */
	default void moveToTrash(Folder parent, DirNode dir, long time, TxContext txc) {
		setDeleted(true);
		// its entry in the parent's listing is marked deleted too, so that the parent no longer lists it
		for (ChildEntry entry : dir == null ? new java.util.ArrayList<ChildEntry>() : dir.collectEntries(false, new byte[] { getElementType() }, txc)) {
			if (entry.getKey().equals(getId())) {
				dir.purgeChild(getId(), entry.getName());
			}
		}
	}

	/**
	 * Takes the element back from the recycle bin into parent under name, a name no child of
	 * parent has.
	 *
	 * @throws ChildConflictException if the element is not in the recycle bin
	 */
	default void restore(ChildInserter names, ChildIndex siblings, Folder parent, ElementType name) {
		if (!isDeleted()) {
			throw new ChildConflictException(this + " is not in the recycle bin of " + parent, getId());
		}
		rename(name);
		setDeleted(false);
	}

	void rename(ElementType name);

	/** The children the element holds in memory; an element that holds none has an empty index. */
	default ChildIndex getChildIndex() {
		return ChildIndex.NONE;
	}
}
