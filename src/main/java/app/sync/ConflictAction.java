package app.sync;

/**
 * What a provider does with an item put under a name in a tree, as its createEntry makes it.
 */
public interface ConflictAction {
}
