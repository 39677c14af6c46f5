package app.sync;

/**
 * Base for placing child keys under parentKey. childKeys stays null when only the parent is given.
 */
public abstract class ChildInserter extends InserterBase {

	protected ChildKey parentKey;
	protected ElementType[] childKeys;

	public ChildInserter(ChildKey parentKey) {
		assert parentKey.isValid();
		this.parentKey = parentKey;
	}

	public ChildInserter(ElementType[] keys, ChildKey parentKey) {
		this(parentKey);
		childKeys = keys;
	}

	/**
	 * Retrieves the child key of the
	 * child with the specified name, or returns
	 * <code>null</code> if the folder does not
	 * contain one with that name.
	 */
	public abstract ChildKey findChild(ElementNode parent, ElementType nameKey);

	/**
	 * Replaces the child stored under the single name
	 * with the new key.
	 */
	public abstract void insertNamed(ElementNode parent, DirNode home,
		ChildKey childKey, ChildKey newKey);

	public abstract void insertAt(ElementNode parent, DirNode home,
		ElementType nameKey, ChildKey childKey);

	public abstract void appendAt(ElementNode parent, DirNode folderContent,
		ElementType nameKey,
		ChildKey newKey) throws InsertionException;

	/**
	 * Returns startKey, or the first following name that has no child.
	 */
	public abstract ElementType skipOccupied(ElementNode parentKey,
		ElementType startKey);

	public abstract void setAt(ElementNode home, DirNode parent,
		ElementType nameKey, ChildKey newKey);

	public abstract void replaceAt(ElementNode newContainer,
		DirNode nearestDir, ElementType nameKey, ChildKey nearestDirParent);

	/**
	 * Convenience method which returns either a
	 * {@link PlainChildrenArrayInserter} or a
	 * {@link NamedChildInserter}, depending
	 * on the type of an existing entity.
	 */
	@Deprecated
	public static ChildInserter create(ElementNode folder) {
                // This variant uses the deprecated NamedChildInserter constructor, so it has no
                // names to resolve.
                if (folder.hasNamedChildren()) {
			return new NamedChildInserter(folder.getKey(), true);
		} else {
			return new PlainChildrenArrayInserter(folder.getKey());
		}
	}

	/**
	 * Convenience method which returns either a
	 * {@link PlainChildrenArrayInserter} or a
	 * {@link NamedChildInserter}, depending
	 * on the type of an existing entity.
	 */
	public static ChildInserter create(ElementType element, ElementNode folder) {
                // The variants for an existing folder pass targetAllowed true and no named parent.
                if (folder.hasNamedChildren()) {
			return new NamedChildInserter(element, folder.getKey(), true,
				null);
		} else {
			return new PlainChildrenArrayInserter(element, folder.getKey());
		}
	}

	/**
	 * Convenience method which returns either a {@link PlainChildrenArrayInserter}
	 * or a {@link NamedChildInserter}, depending on the type of an existing
	 * entity.
	 */
        public static ChildInserter createWithParent(ElementType element, ElementNode newElement, ChildKey parentKey) {
                // The WithParent variants pass targetAllowed false, so the target is locked rather
                // than only targeted. Their parentKey may be null; otherwise the assert limits its
                // type.
                if (newElement.hasNamedChildren()) {
                   assert parentKey == null || parentKey.isType((byte) 15);
			return new NamedChildInserter(element, newElement.getKey(), false,
                                parentKey);
		} else {
			return new PlainChildrenArrayInserter(element, newElement.getKey());
		}
	}
        
	/** 
         * Convenience method which returns either a {@link PlainChildrenArrayInserter}
	 * or a {@link NamedChildInserter}, depending on the type of an existing
	 * entity.
         */
	public static ChildInserter createForKeys(ElementType[] keys, ElementNode folder) {
                if (folder.hasNamedChildren()) {
			return new NamedChildInserter(keys, folder.getKey(), true,
				null);
		} else {
			return new PlainChildrenArrayInserter(keys, folder.getKey());
		}
	}

	/**
	 * Convenience method which returns either a {@link PlainChildrenArrayInserter}
	 * or a {@link NamedChildInserter}, depending on the type of an existing
	 * entity.
	 */
	public static ChildInserter createForKeysWithParent(ElementType[] key, ElementNode newElement, ChildKey parentKey) {
                if (newElement.hasNamedChildren()) {
                   assert parentKey == null || parentKey.isType((byte) 15);
			return new NamedChildInserter(key, newElement.getKey(), false,
                                parentKey);
		} else {
			return new PlainChildrenArrayInserter(key, newElement.getKey());
		}

	}
}
