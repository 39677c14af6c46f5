package app.sync;

/**
 * Where the content of an item created in a tree node comes from.
 */
public interface ItemLocation {
}
