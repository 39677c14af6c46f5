package app.sync;

import java.util.List;

/**
 * What a file view asks of the model that lists folders in it: which items to show and in what
 * order, whether several may be selected, and how it follows the view's events.
 */
public interface FolderListing {

	/** Removes the items the listing does not show; returns the list it was given. */
	List<FileItem3> filterItems(List<FileItem3> items);

	boolean isMultiSelect();

	void sort(List<FileItem3> items);

	void onEvent(AbstractFileView<?> view, EventType event);

	void onViewChanged(AbstractFileView<?> view);

	/** Milliseconds between refreshes of the view; 0 for none. */
	long getRefreshInterval();

	ActionHost getOwner();

	boolean isSelectable();
}
