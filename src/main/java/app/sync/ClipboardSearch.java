package app.sync;

/**
 * A search over the clipboard's contents; InsertionNotifier can pass these over.
 */
public interface ClipboardSearch extends Search {
}
