package app.sync;

/**
 * A search that a Subscription of the InsertionNotifier follows.
 */
public interface Search {
}
