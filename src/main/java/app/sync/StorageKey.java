package app.sync;

/**
 * The key a node's stored content is locked with, as the node hands it to the store.
 */
public interface StorageKey {
}
