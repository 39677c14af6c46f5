package app.sync;

/**
 * Something shown under a name, such as an item of the navigation tree.
 */
public interface Named {

	String getName();
}
