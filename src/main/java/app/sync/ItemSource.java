package app.sync;

/**
 * Where a child item is to be taken from when a node is asked for it.
 */
public interface ItemSource {
}
