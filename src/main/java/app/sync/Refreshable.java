package app.sync;

/**
 * Something whose shown state is brought up to date on request, such as the entries of a menu.
 */
public interface Refreshable {

	void refresh();
}
