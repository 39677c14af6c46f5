package app.sync;

/**
 * An item of a device's file tree as the browser sees it: dates, permissions, sharing, the
 * observers told about its changes, and the views it opens in.
 */
public interface ItemInterface extends FileItem3 {

	long getModificationTime(long now);

	long getCreationDate();

	boolean isRoot();

	boolean isMountable();

	boolean isReadable();

	Access getPermissions();

	void addObserver(FileItemListener observer);

	void removeObserver(FileItemListener observer);

	/** Observers told only about changes of the item's state. */
	void addStateObserver(FileItemListener observer);

	void removeStateObserver(FileItemListener observer);

	/** Tells the observers about a change of the item. */
	void notifyChange(EventType eventType, Object updatedObject);

	boolean isFolder();

	long getSizeOr(long ifMissing);

	/** The item's path for display: the full path when hierarchical, else the short form. */
	String getDisplayPath(boolean hierarchical) throws ItemException;

	SharingLevel getSharing();

	/** Key of the element the item belongs to. */
	TypedElement getContainerKey();

	boolean canMove();

	boolean isCopyable();

	/** The node to show when the item is opened as a folder. */
	TreeNode getFolderView();

	/** The node to show the item's details in. */
	TreeNode getDetailsView();
}
