package app.sync;

import java.util.Collection;

/**
 * A page that holds a list of items, one per row of its view.
 */
public interface ItemProvider<T> {

	/** The items to show now. */
	Collection<T> getItems();
}
