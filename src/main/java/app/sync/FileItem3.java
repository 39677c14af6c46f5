package app.sync;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * An item of a file tree (a file or a folder), as browsers and the sync engine see it.
 */
public interface FileItem3 extends Named {

	/** Who answers, for an item, what a job running over it asks its user. */
	Map<FileItem3, ProgressListener> LISTENERS = Collections.synchronizedMap(new WeakHashMap<FileItem3, ProgressListener>());

	TypedElement getKey();

	String getName();

	/** The item's name within its folder. */
	ElementType getPath() throws ItemException;

	String getDisplayName();

	/** The name as shown in a browser or, with web set, on a web page. */
	default String getDisplayName(boolean web) throws ItemException {
		return getDisplayName();
	}

	ElementType getDeviceName();

	/** Path of the item from the root of its tree. */
	NodeRef getLocation() throws ItemException, InterruptedException;

	/** The file element behind this item. */
	FileNode getFile() throws ItemException;

	/** The folder item this item lies in. */
	TreeNode getParent() throws ItemException;

	FileItem3 getParentFolder();

	long getSize() throws ItemException;

	long getModificationDate() throws ItemException;

	void setLastModified(long time) throws ItemException;

	boolean isWritable() throws ItemException;

	boolean isAvailable() throws ItemException;

	Access getAccess();

	/** False when the user may not open the item at all. */
	boolean isAllowed();

	void addListener(FileItemListener listener);

	void removeListener(FileItemListener listener);

	/** Whether the item holds other items, as a folder does. */
	default boolean isDirectoryLike() throws ItemException {
		return this instanceof TreeNode;
	}

	/** Whether the user can open the item to see what it holds. */
	default boolean isBrowsable() throws ItemException {
		return isDirectoryLike() && isAllowed();
	}

	/** Whether the item is new to the user; kinds that track what the user has seen override this. */
	default boolean isNewItem() {
		return false;
	}

	/** What describes the item where it is listed: the item itself, under its name. */
	default Named getDescriptor() {
		return this;
	}

	/** Sets who answers what a job running over this item asks its user (e.g. retry after a failure). */
	default void setListener(ProgressListener listener) {
		LISTENERS.put(this, listener);
	}

	/** Who answers what a job running over this item asks its user; null when nobody does. */
	default ProgressListener getListener() {
		return LISTENERS.get(this);
	}
}
