package app.sync;

import java.util.Collection;

/**
 * Told of changed items.
 */
public interface ChangeListener {

	/**
	 * @param remote whether the changes were found on the server
	 * @param changes the changed items
	 */
	void fireChange(boolean remote, Collection<?> changes);
}
