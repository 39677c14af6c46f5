package app.sync;

/**
 * The content of a row of the sync overview tree: the row listens to the element it shows.
 */
public interface TreeRowContent extends ElementListener {
}
