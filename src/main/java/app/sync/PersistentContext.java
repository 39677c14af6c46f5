package app.sync;

/**
 * A folder the server keeps: what is trashed from it goes to the recycle bin of its root.
 */
public interface PersistentContext {
}
