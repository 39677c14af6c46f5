package app.sync;

/**
 * A stored element of an account's tree (a file, a folder, a link), as the client keeps it.
 */
public interface Element2 {

	ChildKey getId();

	ElementKey getKey();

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

	void rename(ElementType name);

	/** The children the element holds in memory; an element that holds none has an empty index. */
	default ChildIndex getChildIndex() {
		return ChildIndex.NONE;
	}
}
