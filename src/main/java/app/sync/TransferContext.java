package app.sync;

/**
 * The context a transfer of items into a tree node runs in.
 */
public interface TransferContext {
}
