package app.sync;

/**
 * Told when a child of a watched element gets a new revision.
 */
public interface ChildRevCallback {
}
