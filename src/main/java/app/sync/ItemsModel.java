package app.sync;

/**
 * What an items panel shows: the items of its table, of which the selected one can be opened.
 */
public interface ItemsModel {

	/** Opens the item selected in the panel's table. */
	void openSelected();
}
